/*
 * Wraps the community administration commands of the remote API: each method fills the one shared
 * WpimWebAction with an action name and items, then posts them to the configured action URL. Most
 * methods also send a Command item built from cmd plus a short suffix, and they normalise the JSON
 * reply. A null reply is passed back as null, and a reply with no Result gets Code "-200". Where
 * Result.Succeed is checked and is false, Code becomes "-201". read and readMsgRecord return the
 * reply untouched.
 */
package com.zendatia.wpimapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团管理
 */
public class CommunityAdminAction {

	/**
	 * Supplies the action URL for every request this class sends.
	 */
	private WpimApiConfig config;
	/**
	 * webAction
	 */
	private WpimWebAction webAct=null;
	/**
	 * Prefix of the Command item; for example, create sends ".Community Crt" and kickMember sends
	 * ".Community Kic".
	 */
	private String cmd=".Community";
	public CommunityAdminAction(WpimApiConfig config){
		this.config=config;
		webAct= new WpimWebAction(config); 
	}
	
	
	/**
	 * 读取社团资料
	 * @param communityId 社团id
	 * @return json
	 */
	public JSONObject read( int communityId){
		// The WpimWebAction is shared by all methods, so each method clears it first; otherwise
		// items from an earlier call would be sent along with this one.
		webAct.clearItems();
		webAct.setAction("Read");
		webAct.addItem("Id",communityId);
        // No Code rewriting happens here; the caller gets the raw reply or null.
        return webAct.doAction(config.getActionUrl());
	}
	

    /**
     * 新建社团
     */
    public JSONObject create(JSONObject data ){
        webAct.clearItems();
        webAct.setAction("Create");
        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" Crt");
        JSONObject re= webAct.doAction(config.getActionUrl());
        // A null reply is returned at once, before any Code rewriting.
        if (re == null) {
            return null;
        }

        try {
            // isNull is true both when Result is absent and when it is JSON null; either case
            // marks the reply with the string Code "-200".
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                // If Result is not an object or lacks a boolean Succeed, the JSONException is
                // printed and the reply is returned with whatever Code the server sent.
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }


    /**
     * 更新社团资料
     */
    public JSONObject update(JSONObject data){
        webAct.clearItems();
        webAct.setAction("Update");
        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" Upd");
        // Normalised exactly as in create: "-200" when Result is missing, "-201" when Succeed is
        // false.
        JSONObject re= webAct.doAction(config.getActionUrl());

        if (re == null) {
            return null;
        }

        try {
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 解散社团
     */
    public JSONObject dissolve( int communityId ){
        webAct.clearItems();
        webAct.setAction("Dissolve");

        // Dissolve sends a Data object holding only CommunityId, unlike create and update, which
        // take a caller-built Data object.
        JSONObject data = new JSONObject();

        try {
            data.put("CommunityId", communityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" DIS");
        JSONObject re= webAct.doAction(config.getActionUrl());
        if (re == null) {
            return null;
        }

        try {
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 删除社团资料
     */
    public JSONObject delete( int communityId ){
        webAct.clearItems();
        webAct.setAction("Delete");

        JSONObject data = new JSONObject();

        try {
            data.put("CommunityId", communityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" Del");
        JSONObject re= webAct.doAction(config.getActionUrl());
        if (re == null) {
            return null;
        }

        try {
            // Unlike the other commands, delete only flags a missing Result; a Result whose
            // Succeed is false is returned without a "-201" Code.
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 获取社团成员
     */
    public JSONObject getMembers( int communityId ){
        webAct.clearItems();
        webAct.setAction("GetMembers");

        JSONObject data = new JSONObject();

        try {
            data.put("CommunityId", communityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" MG");
        // On success, the member data is left inside the reply as the server sent it; only Code is
        // ever added.
        JSONObject re= webAct.doAction(config.getActionUrl());
        if (re == null) {
            return null;
        }

        try {
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }


    /**
     * 加入成员
     */
    public JSONObject addMember( int communityId ,int uin){
        webAct.clearItems();
        webAct.setAction("AddMember");

        JSONObject data = new JSONObject();

        try {
            // The member is identified by Uin together with CommunityId in one Data object;
            // kickMember sends the same shape under a different action and suffix.
            data.put("CommunityId", communityId);
            data.put("Uin", uin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" Add");
        JSONObject re= webAct.doAction(config.getActionUrl());
        if (re == null) {
            return null;
        }

        try {
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 踢出成员
     */
    public JSONObject kickMember( int communityId ,int uin){
        webAct.clearItems();
        webAct.setAction("KickMember");

        JSONObject data = new JSONObject();

        try {
            data.put("CommunityId", communityId);
            data.put("Uin", uin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" Kic");
        JSONObject re= webAct.doAction(config.getActionUrl());
        if (re == null) {
            return null;
        }

        try {
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 发送消息
     */
    public JSONObject sendMessage( int communityId,int fromUin,String message){
        webAct.clearItems();
        webAct.setAction("SendMessage");

        JSONObject data = new JSONObject();

        try {
            data.put("CommunityId", communityId);
            data.put("FromUin", fromUin);
            // The message text is wrapped in a div before sending; for example, "hi" is sent as
            // "<div>hi</div>".
            data.put("Message", "<div>"+message+"</div>");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webAct.addItem("Data",data);
        webAct.addItem("Command",cmd+" Msg");
        JSONObject re= webAct.doAction(config.getActionUrl());
        if (re == null) {
            return null;
        }

        try {
            if (re.isNull("Result")) {
                re.put("Code", "-200");
            } else {
                JSONObject cmdResult = re.getJSONObject("Result");
                boolean isSucceed = cmdResult.getBoolean("Succeed");
                if (!isSucceed) {
                    re.put("Code", "-201");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 读取消息记录
     */
    public JSONObject readMsgRecord(JSONObject filter){
        // The defaults read six fields, newest Id first, 20 records per page, starting from page
        // index 1.
        return readMsgRecord(filter,"Id,FromUin,FromUserIp,FromUserNickname,Msg,AtTime","Id DESC",20,1);
    }


    /**
     * 读取消息记录
     */
    public JSONObject readMsgRecord(
            JSONObject filter
            , String fields
            , String order
            , int pageSize
            , int pageIndex){

        webAct.clearItems();
        webAct.setAction("ReadMsgRecord");
        // The filter and paging values go out as separate top-level items, with no Command item,
        // and the reply is returned without Code normalisation.
        webAct.addItem("Filter",filter);
        webAct.addItem("Fields",fields);
        webAct.addItem("Order",order);
        webAct.addItem("PageSize",pageSize);
        webAct.addItem("PageIndex",pageIndex);

        return webAct.doAction(config.getActionUrl());
    }
	
}
