function(key, values) {
	var count = 0;
	values.forEach(function(value) {
		count += value.count;
	});
	return {count: count};
}
