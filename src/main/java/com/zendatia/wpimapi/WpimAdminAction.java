/*
 * Sends a Notify action, carrying a caller-built Data object, to the configured action URL through
 * its own WpimWebAction, and returns the reply unchanged.
 */
package com.zendatia.wpimapi;

import org.json.JSONObject;

/**
 * Api中管理操作
 */
public class WpimAdminAction {
    private WpimApiConfig config;

    /**
     * webAction
     */
    private WpimWebAction webAct=null;
    public WpimAdminAction(WpimApiConfig config){
        this.config=config;
        webAct= new WpimWebAction(config);
    }

    /**
     * 推送系统消息
     */
    public JSONObject notify( JSONObject data ){
        webAct.clearItems();
        webAct.setAction("Notify");
        webAct.addItem("Data",data);
        return webAct.doAction(config.getActionUrl());
    }



}
