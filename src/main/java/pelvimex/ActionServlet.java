/*
 * Acts as a front controller: GET and POST both go to process, which turns the servlet path into
 * an Action class name, finds that class under WEB-INF/classes to learn its package, creates a new
 * instance per request by reflection, runs execute and forwards to the page it returns. An
 * optional ActionServletInit, named by the init parameter actionServletInitClassName, is created
 * once in init and kept in a field so that the same object gets both the init and the destroy
 * calls. Any failure to build an Action is logged and ends in a 404.
 */
package pelvimex;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 全ての拡張子が.doのリクエストを受けるサーブレットです
 *  
 */
public class ActionServlet extends HttpServlet{


	/**
	 * サーブレットのライフサイクル管理メソッド 
	 */ 
	//定義した実装クラス
	private ActionServletInit _actionServletInit = null;
	/**
	 * サーブレットの初期化時に呼び出されるメソッドです
	 */
	public void init(ServletConfig servletConfig)throws ServletException{
		//スーパークラスの処理を実行します
		super.init(servletConfig);
		//ActionServletInitの実装クラスを取得します
		_actionServletInit = createActionServletInit();
		//取得できた場合、ActionServletInitの実装クラスのメソット(init)をコールします
		if(_actionServletInit!=null){
			// The hook runs after super.init, so the servlet config and context are already set
			// when it is called.
			_actionServletInit.init(servletConfig);
		}
	}
	/**
	 * アプリケーションの停止時に呼び出されるメソッドです
	 */
	public void destroy(){
		//スーパークラスの処理を実行します
		super.destroy();
		//ActionServletInitの実装が有る場合、そのメソットをコールします
		if(_actionServletInit!=null){
			// Reached only when createActionServletInit returned an instance; with no parameter or
			// a failed load, shutdown has no hook.
			_actionServletInit.destroy();
		}		
	}
	/**
	 * doPostメソッド・・・拡張子doのPost送信を受けた場合に実行されます
	 * 引数：問い合わせパラメータ・サーバ環境・セッション情報等の設定されたHttpServletRequest型の変数
	 */
	protected void doPost(
				HttpServletRequest request,
				HttpServletResponse response)throws ServletException,IOException{
		//doPostで受けたリクエストはprocessメソットに処理を委譲します
		process(request, response);	
	}
	/**
	 * doGetメソッド・・・拡張子doのGet送信を受けた場合に実行されます
	 */
	protected void doGet(
				HttpServletRequest request,
				HttpServletResponse response)throws ServletException,IOException{
		//doGetで受けたリクエストはprocessメソットに処理を委譲します
		process(request, response);		
	}
	
	/**
	 * 各Actionクラスでの処理を実行し、結果のページへフォワードします
	 */
	public void process(HttpServletRequest request,HttpServletResponse response)
			throws ServletException,IOException{
			
		//実行後フォワードするページ名を受ける変数です
		String nextPage="";
		//実行アクションクラス
		Action action;
		//Actonクラスの生成・・・引数：リクエストされたページ名を内包する文字列
		action=createAction(request.getServletPath());
		//Actionクラスが生成できなかった場合は終了
		if(action==null){
			// When no Action could be created, the client gets 404 Not Found.
			Logging.log.fatal("これ以上実行できません。ご迷惑をおかけします。");
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			// Returning here keeps execute and the forward from running on a response that has
			// already been sent as an error.
			return;			
		}
		// The servlet is handed over before execute, so the action can reach the servlet and its
		// context while it runs.
		action.setServlet(this);
		//「取得したアクタクラス」の「execute()」つまりサブクラスのメソッドを呼び出し、
		//戻り値を「フォワードするページ名」この記述で渡されている、request・response を引数として渡す。
		nextPage=action.execute(request, response);
		//フォワード
		try{
			// Any exception from dispatching or forwarding, including a bad page name from
			// execute, is logged and handed to the container as a ServletException.
			getServletContext().getRequestDispatcher(nextPage).forward(request, response);			
		}catch(Exception e){
			//例外処理・・・たいてい名前の指定を間違えてる（確認）下さい
			Logging.log.error(e.toString()+":フォワードしたいページ名が間違っていませんか？");
			Logging.log.fatal("これ以上実行できません。ご迷惑をおかけします。");
			throw new ServletException(e);			
		}
		return;		
	}
	/**
	 * Actionクラスを生成して返します 
	 * 引数：リクエストされたサーブレットパス
	 */
	 private Action createAction(String servletPath){
	 	//Actonクラスのインスタンス
	 	Action action=null;
		//フルパスクラス名
		String absoluteClassName=null;
		// For "/login.do", substring(1,2) gives "l", made "L", and substring(2, 6) gives "ogin",
		// so className is "LoginAction". A path without ".do" makes indexOf return -1, substring
		// throws, and the catch returns null.
		try{
			//リクエストされたファイル名とキャメル記法からActonクラス名を生成します	
			//		substring(x,y)は文字列からx文字目からy文字目までの文字列を作成
			//indexOfなんかは指定した文字列が始まる位置のインデックスを返す、無ければ-1を返す。
		    String firstString=servletPath.substring(1,2).toUpperCase();
			//	Action名作成
			String className=firstString+servletPath.substring(2,servletPath.indexOf(".do"))+"Action";
			// Resolving the real path lets the package be read off the directory layout instead of
			// being configured.
			String classesDirectory=getServletContext().getRealPath("/WEB-INF/classes");
			//Actionのフルパスクラス名を検索して引数にセット・・・searchClassPath
			//クラスファイルのあるディレクトリのパスを取得します
			String packageName=searchClassPath(classesDirectory,className);
			//classes部分を厘抜き
			packageName=packageName.replace(classesDirectory,"");
	
			//区切り文字を.に置き換え、先頭の区切り文字を外します
			packageName=packageName.replace('\\','.').substring(1);
			// With classes at "/app/WEB-INF/classes" and the file in
			// "/app/WEB-INF/classes/pelvimex/act", the prefix removal leaves "/pelvimex/act",
			// substring(1) drops the leading separator and this turns it into "pelvimex.act". On
			// Windows the first replace does the same for '\'.
			packageName=packageName.replace('/','.');
			
			//packageNameとclassNameつなげて、フルパスクラス名にして返す。
			//フルパスクラス名生成
	        absoluteClassName=packageName+"."+className;
						
		}catch(Exception e){
			//例外処理・・・リクエストされたパスが分析不能な場合
			Logging.log.error(e.toString()+":jspからリクエストされたActon名が，???.doのようになっているか,"
				+"そのリクエストに対応するActionクラスが存在するか確認してください。スペルミスもおおいに考えられます。");
			// This also catches the NullPointerException raised when searchClassPath finds nothing
			// and returns null.
			return null;			
		}
		// newInstance needs a public no-argument constructor. A class that loads but does not
		// extend Action fails the cast with a ClassCastException, which falls to the last catch.
		// Every failure returns null, so process answers 404.
		try{
			//実行クラス取得
			Class actionClass=Class.forName(absoluteClassName);
			//Actionクラスのインスタンス化			
			action=(Action) actionClass.newInstance();			
		}catch(java.lang.ClassNotFoundException e){
			//Actionクラスが存在しないので終了
		    Logging.log.error(e.toString()+":リクエストしたActonクラスが存在しません。Actionクラスが存在するか，スペルミスがないか確認してください。");
		    return null;
		}catch(java.lang.InstantiationException e){
			//インスタンス化不能
		    Logging.log.error(e.toString()+":Actonクラスが生成できません。Actionをextendsした実装クラスになっているか確認してください。");
		    return null;
		}catch(java.lang.IllegalAccessException e){
			//アクセス権無し
			//publicになっているか確認・・・他のクラスからの呼び出しが出来ないと意味がない
		    Logging.log.error(e.toString()+":Actonクラスが"
				+"Actionを正しくextendsした実装クラスになっているか確認してください。");
		    return null;			
		}catch(Exception e){
			//例外処理・・・リクエストされたActonクラスが存在しない場合
			Logging.log.error(e.toString()+":リクエストしたActonクラスが存在しません。"
					+"Actionクラスが存在するか，スペルミスがないか確認してください。");
			return null;			
		}
		//インスタンス化されたActionクラスを返します
		return action;
	}
	/**
	 * ActionServletInitの実装クラスを生成して返します
	 */
	private ActionServletInit createActionServletInit(){
		//ActionServletInitの実装クラス
		ActionServletInit actionServletInit=null;
		//フルパスクラス名
		String absoluteClassName=null;
		//web.xmlから定義したフルパスクラス名を取得します
		//該当記述が無ければ取得値はnullです
	    absoluteClassName=getInitParameter("actionServletInitClassName");
	    //web.xmlで設定があった場合のみ実行
		if(absoluteClassName!=null){
			// Only the three checked reflection exceptions are caught here; each one logs and
			// leaves the servlet without a hook.
			try{
				//実行クラス取得
				Class actionServletInitClass=Class.forName(absoluteClassName);
				//ActionServletInitのインスタンス化
				actionServletInit=(ActionServletInit) actionServletInitClass.newInstance();			
			}catch(java.lang.ClassNotFoundException e){
				//web.xml（デプロイメント記述子）のエントリーに指定されたActionServletInitの実装クラスが
				//存在しません
				//処理終了
			    Logging.log.error(e.toString()+":web.xmlではActionServletInitの実装クラスを利用するように"
			    		+"設定してありますが，対応するクラスが存在しません。"
						+"存在するか，スペルミスがないか確認してください。");
			    return null;
			}catch(java.lang.InstantiationException e){
				//インスタンス化不能
			    Logging.log.error(e.toString()+":ActionServletInitの実装クラスが生成できません。"
			    		+"ActionServletInitをimplementsしているか確認してください。"
					);
			    return null;
			}catch(java.lang.IllegalAccessException e){
				//アクセス権無し
				//publicになっているか確認・・・他のクラスからの呼び出しが出来ないと意味がない
			    Logging.log.error(e.toString()+":ActionServletInitの実装クラスがActionServletInitを"
					+"正しくimplementsしているか確認してください。");
			    return null;			
			}
		}
		// Null means either no parameter in web.xml or a failed load, and init and destroy treat
		// both cases the same way.
		return actionServletInit;
	}	
	/**
	 * 引数で指定された起点ディレクトリ配下から
	 * 引数で指定されたクラスファイルを探します
	 * 存在すればクラスファイルのあるディレクトリのパスを返します
	 * 存在しなければnullを返します
	 */
	private String searchClassPath(String searchDirectory,String className){
		//引数の検査・・・NOの場合終了
	   if ((searchDirectory == null) || (searchDirectory.length() == 0)) return null;
	   // A null or empty argument ends the search at once with null, and so does an empty class
	   // name.
	   if ((className == null) || (className.length() == 0)) return null;
	   //戻り値となるクラスパス
	   String classPath = null;
	   //対象クラスファイル名
	   String classFileName = className + ".class";
	   // Any exception during the walk is swallowed and turned into null, so an I/O or permission
	   // problem reads as not found.
	   try{
		//引数で指定されたディレクトリ配下のリストを取得
		File dir = new File(searchDirectory);
		// list returns null for a path that is not a readable directory, and the length access
		// then throws into the catch below.
		String[] fileList = dir.list();
		//リストの内容調査
		for (int i=0; i < fileList.length; i++){
		  //LOOP処理：ファイル又はディレクトリの個数分実行されます
		  //ファイル変数の生成
		  File file = new File(searchDirectory + "/" + fileList[i]);
		  // The walk is depth-first in the order list returns. If two directories hold a class
		  // file with the same name, the first one reached wins.
		  if (file.isDirectory()){
			//ディレクトリの場合は再帰呼び出し
			classPath = searchClassPath(file.getAbsolutePath(),className);
			//検出結果確認
			//classPathがnullでなければクラスパスの検出に成功しています。
			if (classPath != null){
			  // An early return stops the whole recursion at the first match.
			  return classPath;
			}
		  } else {
			//ファイルの場合は検出処理
			//対象ファイル名が目的のクラスファイル名に一致すればTRUE
			if (fileList[i].equals(classFileName)) return file.getParent();
		  }
		}
	  }catch(Exception e){
		//例外処理・・・検出処理で異常が発生するとここです
		classPath = null;
	  }
	  // Null here means the file was found in neither this directory nor any directory beneath it.
	  return classPath;
	}	
}
