// Stand-in for the Aliyun OSS 1.x SDK's OSSObject: the signed HTTP exchange with the object store.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 存储对象: PUT stores the bytes at {@code {endpoint}/{bucket}/{objectKey}}, GET reads them back;
 * each request carries {@code Authorization} from the global token generator.
 */
public abstract class OSSObject {

	protected final OSSService service;
	protected final OSSBucket bucket;
	protected final String objectKey;

	protected OSSObject(OSSService service, OSSBucket bucket, String objectKey) {
		this.service = service;
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public String getObjectKey() {
		return objectKey;
	}

	protected void put(byte[] data, String contentType, SaveCallback progress) throws OSSException {
		String type = contentType != null ? contentType : "";
		String md5 = md5Base64(data);
		HttpURLConnection conn = open("PUT", md5, type);
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			conn.setRequestProperty("Content-MD5", md5);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			int written = 0;
			while (written < data.length) {
				int n = Math.min(8192, data.length - written);
				out.write(data, written, n);
				written += n;
				if (progress != null) {
					progress.onProgress(objectKey, written, data.length);
				}
			}
			out.close();
			check(conn);
			readAll(conn.getInputStream());
		} catch (IOException e) {
			throw new OSSException(objectKey, "upload of " + objectKey + " failed: " + e, e);
		} finally {
			conn.disconnect();
		}
	}

	protected byte[] read() throws OSSException {
		HttpURLConnection conn = open("GET", "", "");
		try {
			check(conn);
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			throw new OSSException(objectKey, "download of " + objectKey + " failed: " + e, e);
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String method, String md5, String type) throws OSSException {
		String resource = "/" + bucket.getBucketName() + "/" + objectKey;
		try {
			URL url = new URL(service.getEndpoint() + "/" + encode(bucket.getBucketName()) + "/" + encode(objectKey));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			ClientConfiguration conf = service.getClientConfiguration();
			conn.setConnectTimeout(conf.getConnectTimeout());
			conn.setReadTimeout(conf.getSocketTimeout());
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			String date = service.getStandardDate();
			conn.setRequestProperty("Date", date);
			TokenGenerator generator = service.getGlobalDefaultTokenGenerator();
			if (generator != null) {
				conn.setRequestProperty("Authorization", generator.generateToken(method, md5, type, date, "", resource));
			}
			return conn;
		} catch (IOException e) {
			throw new OSSException(objectKey, method + " " + resource + " failed: " + e, e);
		}
	}

	private void check(HttpURLConnection conn) throws IOException, OSSException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new OSSException(objectKey, conn.getRequestMethod() + " " + objectKey + " answered " + code, null);
		}
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String encode(String path) throws IOException {
		String[] segments = path.split("/", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
		}
		return sb.toString();
	}

	private static String md5Base64(byte[] data) {
		try {
			return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
