/*
 * Builds a greeting for the name request parameter from a context attribute stored at startup. It
 * puts the greeting on the request and returns the JSP path for the servlet to forward to.
 */
package pelvimex.sample;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pelvimex.Action;
import pelvimex.Logging;

/**
 * /hello.doのリクエストを処理するサンプルのActionです
 *  
 */
public class HelloAction extends Action {
	/**
	 * パラメータnameへの挨拶をリクエスト属性messageに設定し、/hello.jspへフォワードします
	 */
	public String execute(
				HttpServletRequest request,
				HttpServletResponse response)throws ServletException,IOException{
		//挨拶の言葉はSampleActionServletInitが設定したものです
		Object greeting=_servlet.getServletContext().getAttribute(SampleActionServletInit.GREETING);
		// String concatenation turns a missing attribute or parameter into the text null instead
		// of failing. For example, greeting こんにちは with name Taro gives こんにちは、Taroさん.
		String message=greeting+"、"+request.getParameter("name")+"さん";
		request.setAttribute("message", message);
		Logging.log.info("HelloAction: "+message);
		return "/hello.jsp";
	}
}
