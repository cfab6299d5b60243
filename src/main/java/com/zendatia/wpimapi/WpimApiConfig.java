package com.zendatia.wpimapi;

/**
 * Api配置: the URL of the server's action endpoint
 */
public class WpimApiConfig {
	private String actionUrl;

	public WpimApiConfig(String actionUrl){
		this.actionUrl=actionUrl;
	}

	public String getActionUrl(){
		return actionUrl;
	}
}
