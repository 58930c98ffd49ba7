/*
 * Binds a list of tasks to grid cells, each showing the task name and an icon loaded through
 * Universal Image Loader. Cells are reused through a ViewHolder kept in the view tag. The
 * constructor sets up the shared ImageLoader singleton with a 50 MB disk cache and a 2 MB memory
 * cache. The icon address is built by joining the server root, with "/app" removed, to the task's
 * icon path.
 */
package com.welvevio.sszlib.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.base.IndexInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class IndexAdapter extends BaseListAdapter<IndexInfo.TaskVO>{
	private ImageLoader imageLoader;
	static class ViewHolder {
		ImageView imageView;
		TextView titleTextView;
	}
	public IndexAdapter(Context context, List<IndexInfo.TaskVO> list) {
		super(context, list);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.discCacheSize(50 * 1024 * 1024) // 50 Mb
				.memoryCacheSize(2 * 1024 * 1024) // 2 Mb
				.build();
		// init acts on a process-wide singleton; once it is set up, the library ignores later init
		// calls, so the first configuration stays.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * The stub, empty-URI and failure cases all show the same default icon; images are cached in
	 * memory and on disk.
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showStubImage(R.drawable.index_icon_defalt).showImageForEmptyUri(R.drawable.index_icon_defalt)
			.showImageOnFail(R.drawable.index_icon_defalt).build();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IndexInfo.TaskVO  task = getList().get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.index_gridview_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty title is set explicitly so a recycled cell does not keep the previous task's
		// name.
		if(!StringUtils.isEmpty(task.getName())){
			viewHolder.titleTextView.setText(task.getName());
		} else {
			viewHolder.titleTextView.setText("");
		}
		String url  = task.getIconUrl();
		url = AppConstant.SERVER_URL_ROOT.replace("/app", "")+url;
		imageLoader.displayImage(url,viewHolder.imageView,defaultOptions);
		return convertView;
	}

}
