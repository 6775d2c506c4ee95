/*
 * Startup hook that stores the greeting text in the servlet context under GREETING, where
 * HelloAction reads it. It logs a message at both init and destroy.
 */
package pelvimex.sample;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import pelvimex.ActionServletInit;
import pelvimex.Logging;

/**
 * ActionServletInitのサンプル実装クラスです
 * 起動時に挨拶の言葉をServletContextに設定します
 *  
 */
public class SampleActionServletInit implements ActionServletInit {
	/**
	 * 挨拶の言葉を格納するServletContextの属性名です
	 */
	public static final String GREETING = "greeting";
	/**
	 * サーブレットの起動時に呼び出されるメソッドです
	 */
	public void init(ServletConfig servletConfig) throws ServletException{
		// This must run before any request reaches HelloAction, or the greeting HelloAction reads
		// from the context is null.
		servletConfig.getServletContext().setAttribute(GREETING, "こんにちは");
		Logging.log.info("SampleActionServletInit.init: 挨拶の言葉を設定しました");
	}
	/**
	 * サーブレットの終了時に呼び出されるメソッドです
	 */
	public void destroy(){
		// ActionServletTest looks for this message to confirm that destroy was passed on to the
		// hook.
		Logging.log.info("SampleActionServletInit.destroy: 終了しました");
	}
}
