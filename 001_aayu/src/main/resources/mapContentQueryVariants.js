function() {
	emit({q: this.q, cid: this.cid}, {count: 1});
}
