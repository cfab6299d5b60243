<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="org.json.JSONObject,com.zendatia.wpimapi.*,com.zendatia.demo.DemoHelper" %><%
	request.setCharacterEncoding("UTF-8");
	String name=request.getParameter("name")==null?"演示社团":request.getParameter("name");
	int uin=Integer.parseInt(request.getParameter("uin")==null?"10001":request.getParameter("uin"));
	String message=request.getParameter("message")==null?"你好":request.getParameter("message");
	WpimApiConfig apiConfig=new WpimApiConfig(application.getInitParameter("wpimActionUrl"));
	DemoHelper demo=new DemoHelper();
	demo.setTableTitle("WPIM Api Demo");

	CommunityAdminAction admin=new CommunityAdminAction(apiConfig);
	JSONObject re=admin.create(new JSONObject().put("Name",name));
	int id=(re==null)?0:re.optInt("Id");
	demo.addResult("create","新建社团",re,"Id:"+id);
	demo.addResult("read","读取社团资料",admin.read(id));
	demo.addResult("update","更新社团资料",admin.update(new JSONObject().put("CommunityId",id).put("Intro",message)));
	demo.addResult("addMember","加入成员",admin.addMember(id,uin),"Uin:"+uin);
	demo.addResult("getMembers","获取社团成员",admin.getMembers(id));
	demo.addResult("sendMessage","发送消息",admin.sendMessage(id,uin,message));
	JSONObject filter=new JSONObject().put("CommunityId",id);
	demo.addResult("readMsgRecord","读取消息记录",admin.readMsgRecord(filter));
	demo.addResult("readMsgRecord","读取消息记录",admin.readMsgRecord(filter,"Id,Msg","Id ASC",10,1),"Fields:Id,Msg");
	demo.addResult("kickMember","踢出成员",admin.kickMember(id,uin));
	demo.addResult("dissolve","解散社团",admin.dissolve(id));
	demo.addResult("delete","删除社团资料",admin.delete(id));

	WpimCommunityAction community=new WpimCommunityAction(apiConfig);
	re=community.create(new JSONObject().put("Name",name));
	id=(re==null)?0:re.optInt("Id");
	demo.addResult("WpimCommunityAction.create","新建社团",re,"Id:"+id);
	demo.addResult("WpimCommunityAction.read","读取社团资料",community.read(id));
	demo.addResult("WpimCommunityAction.update","更新社团",community.update(id,new JSONObject().put("Intro",message)));
	demo.addResult("WpimCommunityAction.delete","删除社团",community.delete(id));

	demo.addResult("notify","推送系统消息",new WpimAdminAction(apiConfig).notify(new JSONObject().put("Msg",message)));
	demo.out(pageContext);
%>
