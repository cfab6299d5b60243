/*
 * Runs CommunityAdminAction, WpimCommunityAction and WpimAdminAction over real HTTP against the
 * in-memory server that WpimServerStub starts once for the whole class. The server keeps its state
 * from test to test, so each test makes its own community and checks only that one. A Code of 1
 * means the action was done. Failures show as the strings "-200" or "-201" from
 * CommunityAdminAction, but as the integer 0 from delete, read, WpimCommunityAction and
 * WpimAdminAction.
 */
package com.zendatia.wpimapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import wpimstub.WpimServerStub;

/**
 * Runs the client's calls against the stand-in server.
 */
public class WpimApiTest {

	private static HttpServer server;
	private static WpimApiConfig config;
	/**
	 * JUnit builds a new instance for each test after start has run, so config is already set when
	 * this field is initialized.
	 */
	private CommunityAdminAction admin=new CommunityAdminAction(config);

	@BeforeClass
	public static void start() throws IOException {
		// Port 0 lets the system pick a free port, and the URL then reads the real port back from
		// the server's address.
		server=WpimServerStub.start(0);
		config=new WpimApiConfig("http://localhost:"+server.getAddress().getPort()+"/");
	}

	@AfterClass
	public static void stop(){
		server.stop(0);
	}

	/**
	 * Gives each test a fresh community with uin as its only member. The answer from addMember is
	 * not checked here.
	 */
	private int newCommunity(int uin){
		int id=admin.create(new JSONObject().put("Name","社团")).getInt("Id");
		admin.addMember(id,uin);
		return id;
	}

	@Test
	public void createReadAndUpdate(){
		JSONObject re=admin.create(new JSONObject().put("Name","社团"));
		assertEquals(1,re.getInt("Code"));
		int id=re.getInt("Id");
		assertEquals(1,admin.update(new JSONObject().put("CommunityId",id).put("Intro","简介")).getInt("Code"));
		JSONObject read=admin.read(id).getJSONObject("Data");
		assertEquals("社团",read.getString("Name"));
		assertEquals("简介",read.getString("Intro"));
		assertEquals("-200",admin.create(null).get("Code"));
	}

	@Test
	public void membersAreAddedListedAndKicked(){
		int id=newCommunity(7);
		// Members come back in the order they were added, 7 then 8. Adding 8 a second time is
		// refused with "-201".
		assertEquals("[7,8]",admin.addMember(id,8).getJSONObject("Result").getJSONArray("Members").toString());
		assertEquals("-201",admin.addMember(id,8).get("Code"));
		assertEquals("[7,8]",admin.getMembers(id).getJSONObject("Result").getJSONArray("Members").toString());
		assertEquals(1,admin.kickMember(id,8).getInt("Code"));
		assertEquals("-201",admin.kickMember(id,8).get("Code"));
		// id+1000 names no community that these tests create.
		assertEquals("-201",admin.getMembers(id+1000).get("Code"));
	}

	@Test
	public void dissolveKeepsTheCommunityWithoutMembers(){
		int id=newCommunity(7);
		// The Id that read sends must not be sent again with dissolve.
		admin.read(newCommunity(7));
		assertEquals(1,admin.dissolve(id).getInt("Code"));
		assertTrue(admin.read(id).getJSONObject("Data").getBoolean("Dissolved"));
		assertEquals(0,admin.getMembers(id).getJSONObject("Result").getJSONArray("Members").length());
	}

	@Test
	public void deleteKeepsTheServersCode(){
		int id=newCommunity(7);
		assertEquals(1,admin.delete(id).getInt("Code"));
		// After delete, read answers Code 0 because the community no longer exists.
		assertEquals(0,admin.read(id).getInt("Code"));
		JSONObject again=admin.delete(id);
		assertEquals(0,again.get("Code"));
		assertFalse(again.getJSONObject("Result").getBoolean("Succeed"));
	}

	@Test
	public void messagesAreWrappedKeptAndPaged(){
		int id=newCommunity(7);
		assertEquals(1,admin.sendMessage(id,7,"你好").getInt("Code"));
		assertEquals("-201",admin.sendMessage(id,8,"not a member").get("Code"));
		admin.sendMessage(id,7,"second");
		JSONObject filter=new JSONObject().put("CommunityId",id);

		// The server stores the text exactly as sent, so the "<div>second</div>" below shows that
		// sendMessage wraps the text before sending it.
		JSONObject re=admin.readMsgRecord(filter);
		assertEquals(2,re.getInt("Total"));
		JSONObject newest=re.getJSONArray("Data").getJSONObject(0);
		assertEquals("<div>second</div>",newest.getString("Msg"));
		assertEquals(6,newest.length());
		assertEquals("127.0.0.1",newest.getString("FromUserIp"));

		// With "Id ASC" the two messages sort as first, then second. One row taken from offset 1
		// gives only second, and the field list "Id,Msg" leaves each row with 2 keys.
		JSONArray page=admin.readMsgRecord(filter,"Id,Msg","Id ASC",1,2).getJSONArray("Data");
		assertEquals(1,page.length());
		assertEquals("<div>second</div>",page.getJSONObject(0).getString("Msg"));
		assertEquals(2,page.getJSONObject(0).length());
	}

	@Test
	public void communityActionCreatesReadsUpdatesAndDeletes(){
		WpimCommunityAction community=new WpimCommunityAction(config);
		int id=community.create(new JSONObject().put("Name","社团")).getInt("Id");
		assertEquals(1,community.update(id,new JSONObject().put("Name","新社团")).getInt("Code"));
		assertEquals("新社团",community.read(id).getJSONObject("Data").getString("Name"));
		assertEquals(1,community.delete(id).getInt("Code"));
		assertEquals(0,community.read(id).getInt("Code"));
	}

	@Test
	public void notifyKeepsTheNotice(){
		WpimAdminAction adminAction=new WpimAdminAction(config);
		assertEquals(1,adminAction.notify(new JSONObject().put("Title","通知")).getInt("Code"));
		// A null notice is refused with Code 0.
		assertEquals(0,adminAction.notify(null).getInt("Code"));
	}

	@Test
	public void nothingAnsweringGivesNull(){
		// Nothing is expected to answer on port 1, so the connection fails and each call returns
		// null instead of throwing.
		WpimApiConfig nobody=new WpimApiConfig("http://localhost:1/");
		assertNull(new CommunityAdminAction(nobody).create(new JSONObject()));
		assertNull(new WpimCommunityAction(nobody).read(1));
	}
}
