<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>User profile stats</title></head>
<body>
	<h2>User profiles of ${param.opName}</h2>
	<p>Total profiles: ${userProfileStats.totRecords}</p>
</body>
</html>
