/*
 * Drives ActionServlet through init, service and destroy against a mocked ServletContext whose
 * attributes live in a HashMap, so values the startup hook stores are visible to actions. An
 * appender on the log4j root logger captures output in a StringWriter, so tests can assert on log
 * levels and messages. Each test builds the servlet with start, which passes the hook class name
 * as an init parameter. Every request it sends is a mock carrying name=Taro.
 */
package pelvimex;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pelvimex.sample.HelloAction;

/**
 * ActionServletをコンテナと同じ順序（init・service・destroy）で動かすテストです
 */
class ActionServletTest {
	private final StringWriter log = new StringWriter();
	/**
	 * The layout puts the level first, which lets tests check that the log starts with a given
	 * level such as ERROR.
	 */
	private final WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
	/**
	 * JUnit creates a new test instance per test method, so this map and the mocks start empty for
	 * each test.
	 */
	private final Map<String, Object> attributes = new HashMap<>();
	private final ServletContext context = mock(ServletContext.class);
	private final RequestDispatcher dispatcher = mock(RequestDispatcher.class);

	@BeforeEach
	void setUp() throws Exception {
		// The appender is added here and removed in tearDown, so captured output doesn't pile up
		// on the shared root logger across tests.
		Logger.getRootLogger().addAppender(appender);
		//getRealPathはコンパイル済みのクラスのディレクトリを返します
		String classes = new File(HelloAction.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Only this exact path is stubbed; any other getRealPath call returns null from the mock.
		when(context.getRealPath("/WEB-INF/classes")).thenReturn(classes);
		// Sends setAttribute into the map, so the getAttribute stub below returns whatever the
		// hook stored, as a real context would.
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(context).setAttribute(anyString(), any());
		when(context.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
	}

	@AfterEach
	void tearDown() {
		Logger.getRootLogger().removeAppender(appender);
	}

	/**
	 * Calls init the way a container does; a null class name models the init parameter being
	 * absent.
	 */
	private ActionServlet start(String initClassName) throws Exception {
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(context);
		when(config.getInitParameter("actionServletInitClassName")).thenReturn(initClassName);
		ActionServlet servlet = new ActionServlet();
		servlet.init(config);
		return servlet;
	}

	private HttpServletRequest request(String method, String servletPath) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn(method);
		when(request.getServletPath()).thenReturn(servletPath);
		when(request.getParameter("name")).thenReturn("Taro");
		return request;
	}

	@Test
	void getAndPostRunTheActionAndForwardToItsPage() throws Exception {
		ActionServlet servlet = start("pelvimex.sample.SampleActionServletInit");
		when(context.getRequestDispatcher("/hello.jsp")).thenReturn(dispatcher);
		// Each pass uses fresh request and response mocks, so verifying with those exact arguments
		// counts only that pass's forward on the shared dispatcher.
		for (String method : new String[] { "GET", "POST" }) {
			HttpServletRequest request = request(method, "/hello.do");
			HttpServletResponse response = mock(HttpServletResponse.class);
			servlet.service(request, response);
			verify(request).setAttribute("message", "こんにちは、Taroさん");
			verify(dispatcher).forward(request, response);
		}
	}

	@Test
	void unknownActionAndBadPageAreLoggedAndReported() throws Exception {
		// With no hook, the greeting is never stored in the context.
		ActionServlet servlet = start(null);
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request("GET", "/nosuch.do"), response);
		verify(context, never()).getRequestDispatcher(anyString());
		// An unknown path must give 404 with no forward attempt, logging an ERROR line first and
		// then a FATAL line.
		verify(response).sendError(HttpServletResponse.SC_NOT_FOUND);
		assertTrue(log.toString().startsWith("ERROR "), log.toString());
		assertTrue(log.toString().contains("FATAL "));

		//フォワード先が得られない場合
		log.getBuffer().setLength(0);
		// The dispatcher is unstubbed here, so getRequestDispatcher returns null and the servlet
		// must throw ServletException with a hint about the page name.
		assertThrows(ServletException.class, () -> servlet.service(request("GET", "/hello.do"), response));
		assertTrue(log.toString().contains("フォワードしたいページ名が間違っていませんか"), log.toString());
	}

	@Test
	void hookRunsWithTheServletAndAMissingOneIsSkipped() throws Exception {
		ActionServlet servlet = start("pelvimex.sample.SampleActionServletInit");
		// The hook ran during init and stored its greeting through the mocked setAttribute.
		assertNotNull(attributes.get("greeting"));
		assertFalse(log.toString().contains("destroy"));
		servlet.destroy();
		assertTrue(log.toString().contains("SampleActionServletInit.destroy"), log.toString());

		attributes.clear();
		log.getBuffer().setLength(0);
		// A hook class that cannot be loaded must not stop init or destroy; the
		// ClassNotFoundException is logged as an ERROR and nothing is stored.
		start("pelvimex.NoSuchInit").destroy();
		assertTrue(attributes.isEmpty());
		assertTrue(log.toString().startsWith("ERROR java.lang.ClassNotFoundException"), log.toString());
	}
}
