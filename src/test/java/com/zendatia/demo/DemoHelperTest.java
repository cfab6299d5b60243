/*
 * Checks the HTML that DemoHelper.out writes for a run of results. A mocked PageContext hands out
 * a mocked ServletResponse whose writer fills a StringWriter, so the page can be searched as text
 * after four results are added: two that succeed with remarks, one with a null answer and one with
 * Code "-201".
 */
package com.zendatia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.PageContext;

import org.json.JSONObject;
import org.junit.Test;

public class DemoHelperTest {

	@Test
	public void outShowsEachResultAndOnlyGivenRemarks() throws IOException {
		StringWriter page=new StringWriter();
		ServletResponse response=mock(ServletResponse.class);
		// out has to write through the writer of pageContext.getResponse(); any other path leaves
		// page empty and every check below fails.
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		PageContext pageContext=mock(PageContext.class);
		when(pageContext.getResponse()).thenReturn(response);

		DemoHelper demo=new DemoHelper();
		demo.addResult("create","新建社团",new JSONObject().put("Code",1),"Id:1");
		demo.addResult("read","读取社团资料",null);
		demo.addResult("update","更新社团资料",new JSONObject().put("Code","-201"));
		demo.addResult("getMembers","获取社团成员",new JSONObject().put("Code",1),"100% %s");
		demo.out(pageContext);

		String html=page.toString();
		assertTrue(html.contains("函数:create</span><span>功能:新建社团</span><span style='float:right;width:80px'>执行:成功</span><span>备注:Id:1</span>"));
		// Neither the null answer nor Code "-201" succeeds, and neither has a remark.
		assertEquals(2,html.split("执行:失败</span><td>",-1).length-1);
		// Splitting with limit -1 keeps trailing empty pieces, so the count is pieces minus one.
		// Only create and getMembers were given remarks, so exactly 2 labels are expected.
		assertEquals(2,html.split("备注:",-1).length-1);
		// A percent sign in a remark is shown as it is.
		assertTrue(html.contains("<span>备注:100% %s</span>"));
	}
}
