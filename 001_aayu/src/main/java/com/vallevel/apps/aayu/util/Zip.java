/*
 * Extracts every entry of a zip archive into a folder, and packs one file into a new single-entry
 * archive. unzip reads entries in order and checks each resolved path against the canonical target
 * folder before anything is written. Both methods copy data through a 2048-byte buffer, log and
 * swallow every exception, and close their streams in finally blocks.
 */
package com.vallevel.apps.aayu.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class Zip {
	private static Logger log = Logger.getLogger(Zip.class.getName());

	/**
	 * zipFilePath is joined to entry names by plain concatenation, so it must end with a separator
	 * or be empty for the current directory. Returns the path of the last entry written, "" for an
	 * archive with no entries, or null on any failure. Files written before a failure stay on
	 * disk. Folder entries, and the folders that hold a file, are created.
	 */
	public static String unzip(String zipFileName, String zipFilePath) {
		String unzippedFile = "";
		BufferedOutputStream out = null;
		ZipInputStream zis = null;
		ZipEntry entry = null;
		int count;
		int BUFFER = 2048;
		byte[] data = null;
		boolean unzipped = false;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			if (log.isDebugEnabled())
				log.debug("zip filePath & Name: " + zipFilePath + zipFileName);
			fis = new FileInputStream(zipFilePath + zipFileName);
			zis = new ZipInputStream(fis);
			// Uses the canonical form so that entry paths with .. or symbolic links are compared
			// against the real location.
			File baseDir = new File(zipFilePath.isEmpty() ? "." : zipFilePath).getCanonicalFile();

			while ((entry = zis.getNextEntry()) != null) {
				data = new byte[BUFFER];
				unzippedFile = zipFilePath + entry.getName();
				// This check runs before any folder or file is created. An entry that would land
				// outside baseDir, or on baseDir itself, stops the extraction, and unzip then
				// returns null.
				checkInsideBase(baseDir, unzippedFile);
				if (log.isDebugEnabled())
					log.debug("UnzippedFileName: " + unzippedFile);
				if (entry.isDirectory()) {
					new File(unzippedFile).mkdirs();
					continue;
				}
				// A file entry may come without an entry for its folder, so the parents are made
				// here. getAbsoluteFile keeps getParentFile from returning null for a bare name.
				new File(unzippedFile).getAbsoluteFile().getParentFile().mkdirs();
				fos = new FileOutputStream(unzippedFile);
				out = new BufferedOutputStream(fos, BUFFER);

				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				out.flush();
				out.close();
				out = null;
				fos = null;
			}
			unzipped = true;
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Exception unzipping file: " + e);
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (zis != null)
					zis.close();
				if (fos != null)
					fos.close();
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				log.debug("Exception closing zip streams..." + e);
				e.printStackTrace();
			}
		}

		if (!unzipped)
			return null;
		else
			return unzippedFile;
	}

	private static void checkInsideBase(File baseDir, String fileName) throws IOException {
		File target = new File(fileName).getCanonicalFile();
		// Compares path components, not text. With baseDir /d/out, /d/out/a.txt passes, while
		// /d/outside/a.txt and /d/out itself are rejected.
		if (!target.toPath().startsWith(baseDir.toPath()) || target.equals(baseDir)) {
			throw new IOException("Zip entry is outside the target folder: " + fileName);
		}
	}

	public static void zip(String fileName, String zipFileName) {
		FileOutputStream fout = null;
		ZipOutputStream zout = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		File file = null;
		byte[] data = null;
		int count;
		try {
			fout = new FileOutputStream(zipFileName.trim());
			zout = new ZipOutputStream(new BufferedOutputStream(fout));
			file = new File(fileName);
			if (log.isDebugEnabled()) {
				log.debug("Zip file Name: " + zipFileName);
				log.debug("file Name: " + file.getName());
			}
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 2048);
			// The entry takes the file's bare name, so the folder part of fileName is not stored.
			zout.putNextEntry(new ZipEntry(file.getName()));
			data = new byte[2048];
			while ((count = bis.read(data, 0, 2048)) != -1) {
				zout.write(data, 0, count);
			}

		} catch (Exception e) {
			log.error("Exception zipping file: " + e);
			e.printStackTrace();
		} finally {
			try {
				if (zout != null) {
					zout.flush();
					zout.close();
				}
				if (fis != null)
					fis.close();
				if (bis != null)
					bis.close();
				if (fout != null)
					fout.close();
			} catch (Exception e) {
				log.error("Exception closing zip streams..." + e);
				e.printStackTrace();
			}
		}

	}

	public static void main(String[] args) {
		zip("D:\\data\\abc.txt", "D:\\data\\abc.zip");
	}
}
