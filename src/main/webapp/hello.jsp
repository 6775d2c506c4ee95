<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><title>hello</title></head>
<body>
<p>${fn:escapeXml(message)}</p>
<form method="post" action="hello.do">
	<input type="text" name="name">
	<input type="submit" value="送信">
</form>
</body>
</html>
