package wpimstub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the WPIM IM server's web API, for the tests and the demo page. It keeps
 * communities, members, messages and notices in memory and answers each action from what it was
 * sent: {"Code": 1} when the action was carried out, {"Code": 0, "Message": why} when not, and a
 * Result {"Succeed": ...} for a request with a Command whose Data is an object.
 */
public class WpimServerStub {

	private Map<Integer,JSONObject> communities=new LinkedHashMap<Integer,JSONObject>();
	private Map<Integer,Set<Integer>> members=new LinkedHashMap<Integer,Set<Integer>>();
	private List<JSONObject> messages=new ArrayList<JSONObject>();
	private List<JSONObject> notices=new ArrayList<JSONObject>();
	private int nextCommunityId=1;
	private int nextMessageId=1;

	/**
	 * Starts a server on the loopback address; port 0 takes a free one.
	 */
	public static HttpServer start(int port) throws IOException {
		WpimServerStub stub=new WpimServerStub();
		HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
		server.createContext("/",exchange -> {
			byte[] out;
			try {
				JSONObject req=new JSONObject(new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
				synchronized (stub) {
					out=stub.answer(req,exchange.getRemoteAddress().getAddress().getHostAddress()).toString().getBytes(StandardCharsets.UTF_8);
				}
			} catch (JSONException e) {
				exchange.sendResponseHeaders(400,-1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().set("Content-Type","application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200,out.length);
			try (OutputStream os=exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server=start(args.length>0?Integer.parseInt(args[0]):8090);
		System.out.println("WPIM stand-in listening on http://localhost:"+server.getAddress().getPort()+"/");
	}

	JSONObject answer(JSONObject req,String ip){
		JSONObject re=new JSONObject().put("Code",1);
		JSONObject result=new JSONObject();
		JSONObject data=req.optJSONObject("Data");
		String action=req.optString("Action");
		try {
			switch (action) {
			case "Create": {
				JSONObject fields=req.has("Command")?data:req.optJSONObject("Community");
				if (fields == null) {
					throw new IllegalArgumentException("no community given");
				}
				int id=nextCommunityId++;
				communities.put(id,new JSONObject(fields.toString()).put("Id",id));
				members.put(id,new LinkedHashSet<Integer>());
				re.put("Id",id);
				break;
			}
			case "Read":
				re.put("Data",community(communityId(req,data)));
				break;
			case "Update": {
				JSONObject c=community(communityId(req,data));
				JSONObject fields=req.has("Command")?data:req.getJSONObject("Community");
				for (String key:fields.keySet()) {
					if (!key.equals("CommunityId") && !key.equals("Id")) {
						c.put(key,fields.get(key));
					}
				}
				break;
			}
			case "Delete": {
				int id=communityId(req,data);
				community(id);
				communities.remove(id);
				members.remove(id);
				messages.removeIf(m -> m.getInt("CommunityId") == id);
				break;
			}
			case "Dissolve": {
				int id=communityId(req,data);
				community(id).put("Dissolved",true);
				members.get(id).clear();
				break;
			}
			case "GetMembers":
			case "AddMember":
			case "KickMember": {
				int id=communityId(req,data);
				community(id);
				Set<Integer> uins=members.get(id);
				if (action.equals("AddMember") && !uins.add(data.getInt("Uin"))) {
					throw new IllegalArgumentException("already a member");
				}
				if (action.equals("KickMember") && !uins.remove(data.getInt("Uin"))) {
					throw new IllegalArgumentException("not a member");
				}
				result.put("Members",new JSONArray(uins));
				break;
			}
			case "SendMessage": {
				int id=communityId(req,data);
				community(id);
				int fromUin=data.getInt("FromUin");
				if (!members.get(id).contains(fromUin)) {
					throw new IllegalArgumentException("the sender is not a member");
				}
				int msgId=nextMessageId++;
				messages.add(new JSONObject().put("Id",msgId).put("CommunityId",id).put("FromUin",fromUin)
						.put("FromUserIp",ip).put("FromUserNickname","").put("Msg",data.getString("Message"))
						.put("AtTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				re.put("Id",msgId);
				break;
			}
			case "ReadMsgRecord":
				readMsgRecord(req,re);
				break;
			case "Notify":
				if (data == null) {
					throw new IllegalArgumentException("no notice given");
				}
				notices.add(data);
				re.put("Id",notices.size());
				break;
			default:
				return re.put("Code",0).put("Message","unknown action: "+action);
			}
		} catch (IllegalArgumentException | JSONException e) {
			re.put("Code",0).put("Message",e.getMessage());
		}
		if (req.has("Command") && data != null) {
			re.put("Result",result.put("Succeed",re.getInt("Code") == 1));
		}
		return re;
	}

	private void readMsgRecord(JSONObject req,JSONObject re){
		JSONObject filter=req.optJSONObject("Filter");
		List<JSONObject> found=new ArrayList<JSONObject>();
		for (JSONObject m:messages) {
			boolean match=true;
			if (filter != null) {
				for (String key:filter.keySet()) {
					match&=String.valueOf(m.opt(key)).equals(String.valueOf(filter.get(key)));
				}
			}
			if (match) {
				found.add(m);
			}
		}
		String[] order=req.optString("Order").trim().split("\\s+");
		if (!order[0].isEmpty()) {
			Comparator<JSONObject> by=Comparator.comparing(m -> String.valueOf(m.opt(order[0])));
			if (found.stream().allMatch(m -> m.opt(order[0]) instanceof Number)) {
				by=Comparator.comparingDouble(m -> m.getDouble(order[0]));
			}
			found.sort(order.length>1 && order[1].equalsIgnoreCase("DESC")?by.reversed():by);
		}
		int pageSize=req.getInt("PageSize");
		int from=(req.getInt("PageIndex")-1)*pageSize;
		JSONArray page=new JSONArray();
		for (int i=Math.max(from,0);i<Math.min(from+pageSize,found.size());i++) {
			JSONObject m=found.get(i);
			page.put(req.has("Fields")?new JSONObject(m,req.getString("Fields").split("\\s*,\\s*")):m);
		}
		re.put("Data",page).put("Total",found.size());
	}

	private JSONObject community(int id){
		JSONObject c=communities.get(id);
		if (c == null) {
			throw new IllegalArgumentException("no community "+id);
		}
		return c;
	}

	private static int communityId(JSONObject req,JSONObject data){
		if (req.has("Id")) {
			return req.getInt("Id");
		}
		if (data == null) {
			throw new IllegalArgumentException("no Data given");
		}
		return data.getInt("CommunityId");
	}
}
