<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Upload user profiles</title></head>
<body>
	<h2>Upload user profiles</h2>
	<form method="POST" action="${pageContext.request.contextPath}/fileUploadForm/upload.html" enctype="multipart/form-data">
		<p>Operator: <input type="text" name="opName" /></p>
		<p>File (.json, one profile a line): <input type="file" name="file" /></p>
		<p><input type="submit" value="Upload" /></p>
	</form>
</body>
</html>
