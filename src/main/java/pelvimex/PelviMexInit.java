package pelvimex;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * log4jの初期化をサーブレットのライフサイクルに組み込んで
 * 動作する仕組みです
 *  
 */
public class PelviMexInit extends HttpServlet{

	/**
	 * サーブレットのライフサイクル管理メソッド
	 */ 
	/**
	 * サーブレットの初期化時に呼び出されるメソッドです
	 */
	public void init(ServletConfig servletConfig)throws ServletException{

		//スーパークラスの処理を実行します
		super.init(servletConfig);
		//実行処理
		//ルートパスを取得します
		String rootPath = getServletContext().getRealPath("/")+"/";
		//各属性を読み込んで各値を設定します
		//ログ出力先を取得します 
		String logLocation = getInitParameter("logLocation");
		// The property is set before configure, so a log4j file that refers to
		// pelvimex.log.location sees the value.
		if(logLocation!=null){
			//システムプロパティに絶対パスを設定します 
			System.setProperty("pelvimex.log.location",rootPath+logLocation);
		}
		//log4jの初期化ファイルを取得します 
		String log4jInitFile = getInitParameter("log4jInitFile");
		// Without this parameter, log4j is not configured here.
		if(log4jInitFile!=null){
			//log4j初期化メソッドをコールします 
			DOMConfigurator.configure(rootPath+log4jInitFile);
		}
	} 
}
