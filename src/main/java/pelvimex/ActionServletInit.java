package pelvimex;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * サーブレットの起動時終了時に処理を差し込むためのインターフェイスです
 *  
 */

public interface ActionServletInit {
	/**
	 * サーブレットの起動時に呼び出されるメソッドです
	 */
	public void init(ServletConfig servletConfig) throws ServletException;
	/**
	 * サーブレットの終了時に呼び出されるメソッドです
	 */
	public void destroy();

}
