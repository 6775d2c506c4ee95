/*
 * Checks that PelviMexInit reads log4jInitFile and logLocation from the servlet config and
 * resolves both under the context's real root path. It then checks that the resulting log4j setup
 * makes Logging.log write to that file.
 */
package pelvimex;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.log4j.LogManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PelviMexInitがweb.xmlの初期化パラメータでlog4jを設定するテストです
 */
class PelviMexInitTest {
	@Test
	void logLandsInTheFileUnderTheWebAppRoot(@TempDir Path root) throws Exception {
		Files.createDirectories(root.resolve("WEB-INF"));
		// Uses the project's own log4j.xml, found relative to the working directory, so the test
		// exercises that configuration.
		Files.copy(Paths.get("src/main/webapp/WEB-INF/log4j.xml"), root.resolve("WEB-INF/log4j.xml"));
		ServletContext context = mock(ServletContext.class);
		when(context.getRealPath("/")).thenReturn(root.toString());
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(context);
		when(config.getInitParameter("log4jInitFile")).thenReturn("WEB-INF/log4j.xml");
		// The test never creates the logs directory, so it has to come into being during init or
		// when log4j opens the file.
		when(config.getInitParameter("logLocation")).thenReturn("WEB-INF/logs/test.log");
		try {
			new PelviMexInit().init(config);
			Logging.log.info("ログの確認");
			String written = new String(Files.readAllBytes(root.resolve("WEB-INF/logs/test.log")), StandardCharsets.UTF_8);
			assertTrue(written.contains("ログの確認"), written);
		} finally {
			// Resets global log4j state so the appender configured here doesn't leak into other
			// tests, even if an assertion fails.
			LogManager.resetConfiguration();
		}
	}
}
