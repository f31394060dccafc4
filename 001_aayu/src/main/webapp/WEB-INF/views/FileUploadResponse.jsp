<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Upload</title></head>
<body>
	<h2>Upload of ${fileName}</h2>
	<p>${status}</p>
</body>
</html>
