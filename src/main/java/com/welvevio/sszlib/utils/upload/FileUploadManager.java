/*
 * Holds one lazily created manager plus static state that selects the storage bucket and object
 * prefix and configures the shared OSS client. getInstance(Context) runs initSettings once, which
 * picks the bucket and sets the application context, host, private ACL, signing callback, clock
 * and timeouts. getInstance() only picks the bucket. initALiYunFile drops any existing instance so
 * the full setup runs again at startup. Callers read bucketName and SERVER_PATH, and the path
 * helpers join the client endpoint, bucket and object name, so the bucket must be chosen before
 * they are used.
 */
package com.welvevio.sszlib.utils.upload;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.welvevio.libs.AppConstant;
import com.welvevio.sszlib.my.activity.DeveloperActivity;

public class FileUploadManager {

    /**
     * Created lazily by whichever getInstance overload runs first, and only that call performs its
     * initialization.
     */
    private static FileUploadManager INSTANCE = null;

    private static final String BUCKET_NAME_PREFIX = "ssz-";
    public static final String contentType = "raw/binary";

    /**
     * Default bucket; initBucketName overwrites it each time it runs.
     */
    public static String bucketName = "ssz-prod";

    private static final String accessKey = "YOUR_ACCESS_KEY";
    private static final String screctKey = "YOUR_SECRET_KEY";
    /**
     * OSS endpoint host
     */
    public static final String HOST = "oss-cn-shenzhen.aliyuncs.com";

    /**
     * Obtained at class load, then fetched again and configured in initSettings.
     */
    public static OSSService ossService = OSSServiceProvider.getService();

    public static final String BUCKET_NAME_SSZ = "ssz-prod";
    public static final String BUCKET_NAME_SSZ_DEV = "ssz-dev";
    public static final String BUCKET_NAME_SSZ_GOV = "ssz-gov";
    public static final String BUCKET_NAME_ZCK_PROD = "jgy-zck";

    public static final int UPLOAD_FILE_SUCCESS = 1;
    public static final int UPLOAD_FILE_FAIL = 2;

    /**
     * Object-name prefix; only the app-3 branch of initBucketName changes it.
     */
    public static String SERVER_PATH = "upload/";

    private FileUploadManager() {
    }

    public static FileUploadManager getInstance(Context context) {
        // If the no-argument overload created the instance first, this check skips initSettings,
        // so the client gets no context or signing setup; initALiYunFile clears INSTANCE to force
        // that setup.
        if (INSTANCE == null) {
            INSTANCE = new FileUploadManager();
            initSettings(context);
        }
        return INSTANCE;
    }

    /**
     * 取得实例；未经 initALiYunFile 初始化时只确定存储空间名
     */
    public static FileUploadManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileUploadManager();
            initBucketName();
        }
        return INSTANCE;
    }

    /**
     * 应用启动时初始化存储服务
     */
    public static void initALiYunFile(Application application) {
        // Clearing INSTANCE first makes sure getInstance(Context) takes its initializing branch
        // even if an instance already exists.
        INSTANCE = null;
        getInstance(application);
    }

    /**
     * 上传设置
     */
    public FileUploadConfiguration getFileUploadConfiguration() {
        return new FileUploadConfiguration();
    }

    /**
     * 上传设置：对象名的前缀
     */
    public static class FileUploadConfiguration {
        public String getServerPath() {
            return SERVER_PATH;
        }
    }

    /**
     * 存储中 path（以 / 开头）处文件的地址
     */
    public String getALiYunServerPath(String path) {
        // The path must start with "/", since no separator is added between bucket and path; e.g.
        // "/upload/a.jpg" gives endpoint + "/ssz-prod/upload/a.jpg".
        return ossService.getEndpoint() + "/" + bucketName + path;
    }

    public static void initBucketName() {
        // Apps 2 and 3 get fixed buckets. Any other id builds a name from the server root; if the
        // server path type is "prod" the name is "ssz-prod" (case-insensitive compare), and any
        // other result falls back to the dev bucket.
        if (AppConstant.APP_ID == 2) {
            bucketName = BUCKET_NAME_SSZ_GOV;
        } else if (AppConstant.APP_ID == 3) {
            bucketName = BUCKET_NAME_ZCK_PROD;
            if (AppConstant.IS_DEBUG) {
                SERVER_PATH = "devUpload/";
            } else {
                SERVER_PATH = "upload/";
            }
        } else {
            String name = BUCKET_NAME_PREFIX + DeveloperActivity.getServerPathType(AppConstant.SERVER_URL_ROOT);
            if (!name.equalsIgnoreCase(BUCKET_NAME_SSZ)) {
                bucketName = BUCKET_NAME_SSZ_DEV;
            } else {
                bucketName = BUCKET_NAME_SSZ;
            }
        }
    }

    private static void initSettings(Context context) {

        initBucketName();

        ossService = OSSServiceProvider.getService();

        ossService.setApplicationContext(context.getApplicationContext());
        ossService.setGlobalDefaultHostId(HOST);// 域名
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);// 读写属性
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);// 安全验证属性

        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // The string to sign is method, MD5, content type and date, each followed by a
                // newline, then the OSS headers and resource joined directly; the toolkit signs it
                // with the key pair.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKey, screctKey, content);// 鉴权
            }
        });

        // Sets the client's time reference to the device clock, in whole seconds, at setup time.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15 seconds each (15 * 1000 ms), with at most 50
        // connections.
        conf.setConnectTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConnections(50);

        ossService.setClientConfiguration(conf);

    }

    /**
     * 获取服务器资源路径信息
     */
    public static String getServerPath(String fileName) {
        // Unlike getALiYunServerPath, this adds the slash before fileName and ends with a trailing
        // slash, e.g. "a" gives endpoint + "/ssz-prod/a/".
        return ossService.getEndpoint() + "/" + bucketName + "/" + fileName + "/";
    }

}
