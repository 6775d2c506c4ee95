package pelvimex;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * アプリケーション内ログ出力クラス 
 *
 */
public class Logging {
	/**
	 * ログ出力クラスのインスタンス変数
	 */
	public  static Log log = LogFactory.getLog(Logging.class);
}
