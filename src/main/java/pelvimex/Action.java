/*
 * Base class for the per-request handlers. The servlet hands itself in through setServlet, then
 * calls execute, and execute returns the page path to forward to.
 */
package pelvimex;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 拡張子.doのリクエストごとに実行される処理の抽象クラスです
 * 実装クラスは「Xxx.do」に対して「XxxAction」という名前で作成します
 *  
 */
public abstract class Action {
	/**
	 * リクエストを受けたサーブレット（ActionServletがexecuteの前に設定します）
	 */
	protected ActionServlet _servlet = null;
	/**
	 * リクエストを受けたサーブレットを設定します
	 */
	public void setServlet(ActionServlet servlet){
		// HelloAction dereferences this field, so calling execute on an Action whose servlet was
		// never set throws NullPointerException.
		_servlet = servlet;
	}
	/**
	 * リクエストの処理を実行し、フォワードするページ名を返します
	 */
	public abstract String execute(
				HttpServletRequest request,
				HttpServletResponse response)throws ServletException,IOException;
}
