/*
 * Issues community create, update, delete and read actions through one shared WpimWebAction,
 * clearing its items before each call, and returns each JSON reply as received, with no Code
 * rewriting.
 */
package com.zendatia.wpimapi;

import org.json.JSONObject;

/**
 * Api中社团操作
 */
public class WpimCommunityAction {
    private WpimApiConfig config;

    /**
     * webAction
     */
    private WpimWebAction webAct=null;
    public WpimCommunityAction(WpimApiConfig config){
        this.config=config;
        webAct= new WpimWebAction(config);
    }

    /**
     * 新建社团
     */
    public JSONObject create(JSONObject community ){
        webAct.clearItems();
        webAct.setAction("Create");
        webAct.addItem("Community",community);
        return webAct.doAction(config.getActionUrl());
    }

    /**
     * 更新社团
     */
    public JSONObject update(int communityId, JSONObject community ){
        webAct.clearItems();
        webAct.setAction("Update");
        // Update and delete identify the community by an Id item, while create sends only the
        // Community object.
        webAct.addItem("Id",communityId);
        webAct.addItem("Community",community);
        return webAct.doAction(config.getActionUrl());
    }

    /**
     * 删除社团
     */
    public JSONObject delete( int communityId ){
        webAct.clearItems();
        webAct.setAction("Delete");
        webAct.addItem("Id",communityId);
        return webAct.doAction(config.getActionUrl());
    }


    /**
     * 读取社团资料
     */
    public JSONObject read( int communityId ){
        webAct.clearItems();
        webAct.setAction("Read");
        webAct.addItem("Id",communityId);
        return webAct.doAction(config.getActionUrl());
    }
}
