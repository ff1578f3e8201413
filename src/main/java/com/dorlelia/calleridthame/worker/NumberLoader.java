/*
 * Builds lists of HomeInfo on background threads and reports them through LoadCallback on the main
 * thread. FetchTask can start from stored entries plus built-in defaults, then posts to a decoded
 * endpoint and turns each item of a JSON array into a HomeInfo. It reports only the fetched items
 * as progress, then marks entries known to EntryDao as default and selected and fills in paths of
 * completed downloads. RefreshTask rebuilds the stored-plus-defaults list, appends the entries it
 * is given and redoes the marking without any network call. Both tasks run on the shared thread
 * pool, so several can run at once.
 */
package com.dorlelia.calleridthame.worker;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.DownloadDb;
import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.DownloadInfo;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.net.HttpClient;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.defaults.DefaultContacts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NumberLoader {


	public static class FetchTask extends AsyncTask<String, String, ArrayList<HomeInfo>> {
		private LoadCallback listener;
		private final boolean includeStored;
		/**
		 * Becomes false once the response parses as a JSON object, even if later parsing fails;
		 * onPostExecute passes it on, so the listener can tell whether the server answered with
		 * JSON.
		 */
		private boolean firstLoad = true;
		/**
		 * Holds only the entries built from this response, while data also holds stored and
		 * default entries; onProgress receives this list.
		 */
		private ArrayList<HomeInfo> items;

		public FetchTask(int page, boolean includeStored, LoadCallback listener) {
			this.listener = listener;
			this.includeStored = includeStored;
		}

		@Override
		public ArrayList<HomeInfo> doInBackground(String... params) {

			ArrayList<HomeInfo> data = new ArrayList<>();

			// With includeStored false, only fetched entries end up in the result.
			if (includeStored) {
				data = (ArrayList<HomeInfo>) HomeDb.getInstance().listHomeInfos();
				// A null list from the database is replaced by the defaults alone; otherwise the
				// defaults follow the stored entries.
				if (data == null) {
					data = DefaultContacts.buildDefaults();
				} else {
					data.addAll(DefaultContacts.buildDefaults());
				}

			}

			try {
				String response = HttpClient.postRequest(StringDecoder.decode(new byte[]{}, new byte[]{}), null);


				if (DebugLogger.debuggable)
					DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response);



				// Any failure from here on, such as a network error or a missing key, is caught
				// below. data then keeps only the stored and default entries, plus any items added
				// before the failure, and items stays null if the failure came before it was
				// created.
				JSONObject json = new JSONObject(response);

				firstLoad = false;
				JSONArray products = json.getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));

				items = new ArrayList<>();


				for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);

					String pa_n = c.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					String cu_n = c.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					String cu_i = c.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					String cu_l = c.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					String c_t = c.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));

					HomeInfo info = new HomeInfo();
					info.setName(cu_n);
					// The link value serves as both id and URL, so the later completed-download
					// lookup goes by that link.
					info.setDataId(cu_l);
					info.setDataUrl(cu_l);
					info.setDataIconUrl(cu_i);
					info.setDataTime(132);
					info.setDownloadCount(0);
					info.setDataSize(0);

					// c_t is compared with two decoded values: only a match with the second gives
					// GIF, while a match with the first or no match gives VIDEO.
					if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(c_t)) {
						info.setType(HomeInfo.VIDEO);
					} else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(c_t)) {
						info.setType(HomeInfo.GIF);
					} else {
						info.setType(HomeInfo.VIDEO);
					}

					data.add(info);
					items.add(info);

				}

				// Triggers onProgressUpdate on the main thread, so the listener gets the fetched
				// entries before onPostExecute delivers the full list.
				publishProgress();

			} catch (Exception e) {
				e.printStackTrace();

				if (DebugLogger.debuggable)
					DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
			}

			if (data != null) {
				for (HomeInfo info : data) {
					// Entries found in EntryDao get both flags, and the rest keep their current
					// flags, unlike RefreshTask, which clears them.
					if (EntryDao.getInstance().exists(info)) {
						info.setIsdefault(true);
						info.setIsselect(true);
					}

					if (info.getDataUrl() != null) {
						// A completed download whose id matches this entry supplies its local
						// path.
						DownloadInfo temp = DownloadDb.getInstance().findCompleted(info.getDataId());
						if (null != temp) {
							if (DebugLogger.debuggable)
								DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + temp.getPath());
							info.setPath(temp.getPath());
						}
					}
				}
			}

			if (includeStored && data != null) data.size();


			return data;
		}

		@Override
		public void onPostExecute(ArrayList<HomeInfo> result) {
			super.onPostExecute(result);

			if (listener != null) {
				// Receives the full list, which is empty when nothing stored was included and the
				// fetch failed.
				listener.onLoaded(result, firstLoad);
			}
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			if (listener != null) {
				// Passes only this response's entries, not the merged list.
				listener.onProgress(items);
			}
		}
	}

	public static class RefreshTask extends AsyncTask<String, String, ArrayList<HomeInfo>> {
		private LoadCallback listener;
		private ArrayList<HomeInfo> items;

		public RefreshTask(ArrayList<HomeInfo> items, LoadCallback listener) {
			this.listener = listener;
			this.items = items;
		}

		@Override
		public ArrayList<HomeInfo> doInBackground(String... params) {
			ArrayList<HomeInfo> data = (ArrayList<HomeInfo>) HomeDb.getInstance().listHomeInfos();

			if (data == null) {
				data = DefaultContacts.buildDefaults();
			} else {
				data.addAll(DefaultContacts.buildDefaults());
			}

			// The given entries come after the stored and default ones; null adds nothing.
			if (items != null) data.addAll(items);

			if (data != null) {
				for (HomeInfo info : data) {
					if (EntryDao.getInstance().exists(info)) {
						info.setIsdefault(true);
						info.setIsselect(true);
					} else {
						info.setIsdefault(false);
						info.setIsselect(false);
					}
					// Entries already downloaded skip the lookup and keep their path.
					if (info.getDataUrl() != null && !info.isDownloaded()) {
						DownloadInfo downloadInfo = DownloadDb.getInstance().findCompleted(info.getDataId());
						if (null != downloadInfo) {
							if (DebugLogger.debuggable)
								DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadInfo.getPath());
							info.setPath(downloadInfo.getPath());
						}
					}
				}
			}

			if (data != null) data.size();


			return data;
		}

		@Override
		public void onPostExecute(ArrayList<HomeInfo> result) {
			super.onPostExecute(result);

			if (listener != null) {
				// A refresh always reports firstLoad as false.
				listener.onLoaded(result, false);
			}
		}
	}


	/**
	 * The tasks above call both methods on the main thread; only FetchTask calls onProgress.
	 */
	public interface LoadCallback {
		void onLoaded(ArrayList<HomeInfo> items, boolean firstLoad);

		void onProgress(ArrayList<HomeInfo> items);
	}


	/**
	 * Returns at once; the listener gets the results later on the main thread.
	 */
	public static void loadNumbers(int page, boolean includeStored, LoadCallback listener) {
		FetchTask fetchTask = new FetchTask(page, includeStored, listener);
		fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void refreshNumbers(ArrayList<HomeInfo> numbers, LoadCallback listener) {
		RefreshTask refreshTask = new RefreshTask(numbers, listener);
		refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
