// Stand-in for the Aliyun OSS 1.x SDK's OSSService: settings and objects of a small working OSS client.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * OSS 服务设置. Objects live at {@code {endpoint}/{bucket}/{objectKey}}; the endpoint is the system
 * property {@code oss.endpoint} (e.g. {@code http://127.0.0.1:8090}), else {@code http://} + the
 * global host id.
 */
public class OSSService {

	public static final String ENDPOINT_PROPERTY = "oss.endpoint";

	private Context applicationContext;
	private String globalDefaultHostId;
	private AccessControlList globalDefaultACL = AccessControlList.PRIVATE;
	private AuthenticationType authenticationType = AuthenticationType.ORIGIN_AKSK;
	private TokenGenerator globalDefaultTokenGenerator;
	private long timeOffsetMillis;
	private ClientConfiguration clientConfiguration = new ClientConfiguration();
	private ExecutorService executor;

	OSSService() {
	}

	public void setApplicationContext(Context context) {
		this.applicationContext = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.globalDefaultHostId = hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.globalDefaultACL = acl;
	}

	public void setAuthenticationType(AuthenticationType type) {
		this.authenticationType = type;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		this.globalDefaultTokenGenerator = generator;
	}

	public TokenGenerator getGlobalDefaultTokenGenerator() {
		return globalDefaultTokenGenerator;
	}

	/** The server's time, so that request dates follow it rather than the device clock. */
	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		this.timeOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
	}

	public synchronized void setClientConfiguration(ClientConfiguration conf) {
		this.clientConfiguration = conf;
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	public ClientConfiguration getClientConfiguration() {
		return clientConfiguration;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(this, bucket, objectKey);
	}

	public OSSData getOssData(OSSBucket bucket, String objectKey) {
		return new OSSData(this, bucket, objectKey);
	}

	public String getEndpoint() {
		String endpoint = System.getProperty(ENDPOINT_PROPERTY);
		if (endpoint == null || endpoint.length() == 0) {
			endpoint = "http://" + globalDefaultHostId;
		}
		while (endpoint.endsWith("/")) {
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		}
		return endpoint;
	}

	/** The request date (RFC 1123, GMT) on the server's clock. */
	public String getStandardDate() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(System.currentTimeMillis() + timeOffsetMillis));
	}

	/** Runs a background upload; at most maxConnections run at once. */
	public synchronized void execute(Runnable task) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(Math.max(1, clientConfiguration.getMaxConnections()),
					new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread thread = new Thread(r, "oss-upload");
							thread.setDaemon(true);
							return thread;
						}
					});
		}
		executor.execute(task);
	}
}
