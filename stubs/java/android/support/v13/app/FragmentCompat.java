// Stand-in for the support library's v13 FragmentCompat (no registry serves support-v13).
package android.support.v13.app;

import android.app.Fragment;
import android.os.Build;

/**
 * Fragment 兼容工具
 */
public class FragmentCompat {

	public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fragment.requestPermissions(permissions, requestCode);
		}
	}
}
