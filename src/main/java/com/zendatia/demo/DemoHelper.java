/*
 * Collects the outcomes of API calls as rows and renders them as one HTML report, written straight
 * to the JSP response. Callers add results through addResult; for a JSONObject, it derives a
 * success or failure label from the Code field. A single call to out then prints the title and a
 * pair of small tables for each row, in the order the rows were added.
 */
package com.zendatia.demo;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.PageContext;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoHelper {
	
	private String tableTitle="";
	/**
	 * Rows are kept in the order they were added, and out reads them without clearing them, so a
	 * second call to out prints every row again.
	 */
	private ArrayList<DemoResult> results=new ArrayList<DemoResult>();
	
	public void setTableTitle(String title){
		tableTitle=title;
	}
	
	public void addResult(String funName ,String funDescr,JSONObject result){
		addResult(funName ,funDescr,result,"");
	}
	public void addResult(String funName ,String funDescr,JSONObject result,String remark){
		
		String resultDescr="";
		// Code stays 0 when result is null, or when Code is missing or not an int, so each of
		// those cases gets the failure label; for example, {"Code":1} gives the success label and
		// {"Code":0} gives failure.
		int code=0;
		if(result!=null){
			try {
				code= result.getInt("Code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		resultDescr=(code==1)?"成功":"失败";
		addResult(funName ,funDescr,resultDescr,result,remark);
	}
	public void addResult(String funName ,String funDescr,String resultDescr,Object result,String remark){
		
		results.add(new DemoResult(funName,funDescr,resultDescr,result,remark));
	}
	
	public void out(PageContext pageContext ){
		StringBuilder htmls=new StringBuilder();
		htmls.append("<style>"
				+ ".wpim-demo{bgcolor:#333333}"
				+ ".item-start{margin:25px 0 0 0}"
				+ ".wpim-demo tr{background-color: #fff}"
				+ ".wpim-demo tr td span{padding:0 0 0 3px;float:left;}"
				+ ".wpim-demo tr td.h{width:50px;padding:3px;text-align: center;}"
				+ "</style>");
		htmls.append("<h2>"+tableTitle+"</h2>");
		htmls.append("<table  width='100%'  border='0' cellspacing='1' cellpadding='0' bgcolor='#333333'>");
		for(DemoResult r:results){
			// The remark is joined into the format pattern instead of being passed as an argument,
			// so its % signs are doubled to stop String.format from reading them as specifiers;
			// remark must be non-null because equals is called on it.
			htmls.append(String.format(
					"<table class='wpim-demo item-start' width='100%%' border='0' cellspacing='1' cellpadding='0' >"
							+ "<tr >"
							+ "<td><span style='width:180px'>函数:%s</span><span>功能:%s</span>"
							+ "<span style='float:right;width:80px'>执行:%s</span>"
							+ ((r.remark.equals(""))? "" : "<span>备注:"+r.remark.replace("%","%%")+"</span>")
							+ "<td>"
							+ "</tr>"
							+ "</table>"
							+ "<table class='wpim-demo' width='100%%' border='0' cellspacing='1' cellpadding='0' bgcolor='#333333'>"
							+ "<tr >"
							+ "<td class='h'>返回</td><td class='c'><div style='word-break: break-all;'>%s</div></td>"
							+ "</tr>"
							+ "</table>",
							r.funName,r.funDescr,
							r.resultDescr,
							r.result));
		}
		htmls.append("</table>");
		try {
			// An IOException from the writer is only printed, so a failed write leaves the caller
			// unaware and nothing is retried.
			pageContext.getResponse().getWriter().print(htmls.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	class DemoResult{
		public DemoResult(String funName, String funDescr, String resultDescr, Object result,String remark) {
			this.funName=funName;
			this.funDescr=funDescr;
			this.resultDescr=resultDescr;
			this.result=result;
			this.remark=remark;
		}
		public Object result;
		public Object resultDescr;
		public Object funDescr;
		public String funName;
		public String remark="";
	}

}
