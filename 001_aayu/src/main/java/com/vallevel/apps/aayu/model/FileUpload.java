package com.vallevel.apps.aayu.model;

import org.springframework.web.multipart.MultipartFile;

/**
 * The file part of an upload form.
 */
public class FileUpload {

	private MultipartFile file;

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}
}
