/*
 * Runs the cloud drive browser screen. On start it restores the last folder path, the parent-id
 * stack and the current folder id from the "kuaipanfile" preferences, and builds the SDK session
 * from tokens saved in "prefs". It then either starts sign-in or lists the saved folder. Listings
 * arrive through showFileList, which turns them into FileItem rows numbered from nextPosition;
 * saveItems caches them as JSON under the folder's id, and loadDirectory shows that cache when
 * offline. Each download runs on a DownloadThread that gets the handler and the item's position,
 * and the thread is tracked in downloadThreads. A finished file is renamed from its .tmp name, and
 * its hash is stored under its local path so that stale or renamed copies can be spotted.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sybedor.android.openapi.AuthActivity;
import cn.sybedor.android.openapi.AuthSession;
import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.model.SybedorFile;
import cn.sybedor.android.sdk.oauth.Session;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;
import com.gardevik.cadfileexplorer.fileManager.FileUtils;
import com.gardevik.cadfileexplorer.stats.NetworkChecker;
import com.gardevik.cadfileexplorer.wangpan.jinshan.task.DownloadThread;
import com.gardevik.cadfileexplorer.wangpan.jinshan.task.SyncTask;
import com.gardevik.cadfileexplorer.wangpan.jinshan.util.ItemListStore;
import com.gardevik.cadfileexplorer.wangpan.jinshan.util.JinshanConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Browses a Sybedor cloud folder, caches each folder's listing in the "kuaipanfile" preferences
 * under its file id, and downloads supported drawings into a per-user local mirror of the remote
 * path.
 */
public class JinshanActivity extends Activity {

	SybedorAPI sybedorApi;
	private boolean authorized;
	private AuthSession authSession;
	private int authType;
	/**
	 * Account id from the saved or fresh sign-in. It forms part of every local download path built
	 * by getDownloadDir.
	 */
	private String userId = null;
	/**
	 * Remote folder being shown. setCurrentPath always keeps it ending in '/' and saves it as
	 * "currentPath_key".
	 */
	String currentPath = "/";
	/**
	 * File id of the folder being shown. It is the preferences key of that folder's cached listing
	 * and the parentId given to new rows; "root_sybedor" marks the root.
	 */
	String historyFileId = "root_sybedor";
	/**
	 * Ids of the folders above the current one, root first. updateParentStack mirrors the stack
	 * into "current_parentFileid_key".
	 */
	private Stack<String> parentIds = new Stack<String>();
	/**
	 * Running downloads, keyed by the list position passed to startDownload and cancelDownload.
	 */
	SparseArray<DownloadThread> downloadThreads = new SparseArray<DownloadThread>();
	TextView pathText;
	Button backButton;
	ListView fileListView;
	FileListAdapter adapter;
	/**
	 * Rows of the current listing. showFileList puts the parent-folder entry first, and
	 * backParentPath reads it from index 0.
	 */
	ArrayList<FileItem> items;
	/**
	 * Entries of the form "oldName?newName?position", added by createItem for local files whose
	 * stored hash matches a remote file under another name.
	 */
	ArrayList<String> pendingRenames;
	ProgressBar progressBar;
	/**
	 * Next row position to hand out. resetPositions sets it back to 0 for a new listing.
	 */
	int nextPosition;
	Handler handler;
	SyncTask syncTask;

	@Override
	protected void onPause() {
		super.onPause();
		// Only the folder id is saved here; the path and the parent stack are saved each time they
		// change.
		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("history_fileid", historyFileId);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDownloads();
	}

	/**
	 * Cancels each tracked download whose position is below the item count, then clears the whole
	 * map.
	 */
	final void cancelDownloads() {
		for (int i = 0; i < items.size(); i++) {
			DownloadThread downloadThread = downloadThreads.get(i);
			if (downloadThread != null) {
				downloadThread.cancel();
			}
		}
		downloadThreads.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		// A saved path equal to "/", or no saved path, starts at the root with only the root
		// marker on the stack. Otherwise the stack is rebuilt from the comma-joined ids.
		if (settings.getString("currentPath_key", currentPath).equals(currentPath)) {
			parentIds.add("root_sybedor");
		} else {

			// 恢复父类目录的fileid（从根路径开始的所有）
			String[] paths = settings.getString("current_parentFileid_key", "").split(",");
			for (String s : paths) {
				// The saved string starts with a comma, so ",root_sybedor,abc" splits into "",
				// "root_sybedor" and "abc". This check skips the empty first element, and pushing
				// in order leaves the root at the bottom.
				if (s != null && s.length() > 0) {
					parentIds.push(s);
				}
			}
		}

		// This keeps the stack from starting empty when the saved string held no ids.
		if (parentIds.isEmpty()) {
			parentIds.add("root_sybedor");
		}

		// Restores the folder id that onPause saved; this is the cache key loadDirectory uses when
		// offline.
		historyFileId = settings.getString("history_fileid", historyFileId);

		try {
			AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY",
					"YOUR_APP_SECRET");
			SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
			String key = prefs.getString("ACCESS_KEY", null);
			String secret = prefs.getString("ACCESS_SECRET", null);
			String uid = prefs.getString("ACCESS_UID_NAME", null);
			userId = uid;
			String authTypeName = prefs.getString("ACCESS_AUTH_TYPE_NAME", null);

			String[] stored = null;
			// A saved session needs both the key and the secret. Without them a session with no
			// token is built, and sign-in starts further down.
			if (key != null && secret != null) {
				stored = new String[4];
				stored[0] = key;
				stored[1] = secret;
				stored[2] = uid;
				stored[3] = authTypeName;
			}
			AccessTokenPair accessTokenPair;
			if (stored != null) {
				accessTokenPair = new AccessTokenPair(stored[0], stored[1]);
				authType = TextUtils.isEmpty(stored[2]) ? 0
						: Integer.valueOf(stored[2]);
				authSession = new AuthSession(appKeyPair, accessTokenPair,
						Session.Root.SYBEDOR);
				authType = Integer.valueOf(stored[3]);
			} else {
				authSession = new AuthSession(appKeyPair, Session.Root.SYBEDOR);
			}
			sybedorApi = new SybedorAPI(JinshanActivity.this, authSession);
			authorized = sybedorApi.isAuthorized();

		} catch (Exception e) {
			// If the SDK setup throws, the screen closes instead of running with no API object. No
			// download has started yet, and the list does not exist yet.
			finish();
		}

		setContentView(R.layout.activity_jinshan_main);

		fileListView = (ListView) findViewById(R.id.file_item_list_view);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		pathText = (TextView) findViewById(R.id.tvFilePath);
		backButton = (Button) findViewById(R.id.backParentPathBtn);

		pendingRenames = new ArrayList<String>();
		items = new ArrayList<FileItem>();
		adapter = new FileListAdapter(items, this);
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
		fileListView.setOnItemLongClickListener(new ItemLongClickListener(this));

		// Without a token the SDK sign-in screen starts, and listing waits until onActivityResult.
		if (!authorized) {
			try {
				sybedorApi.startAuthForResult();
			} catch (Exception e) {
				showToast(getString(R.string.wangpan_jinshan_not_authen));
			}
		} else {
			// 获取上次所在目录的文件列表
			loadDirectory(loadSavedPath());
		}
		handler = new UpdateHandler(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case AuthActivity.AUTH_REQUEST_CODE: {
			// On success the token goes to the SDK and the saved folder is listed. The token, user
			// id and auth type are then written to "prefs" so that the next onCreate restores the
			// session. A failed result with data closes the screen; one without data leaves it
			// open.
			if (resultCode == AuthActivity.SUCCESSED && data != null) {
				Bundle extras = data.getExtras();
				String accessKey = extras.getString("ACCESS_TOKEN");
				String accessSecret = extras
						.getString("ACCESS_SECRET");
				userId = extras.getString("UID");
				authType = extras.getInt("EXTRA_AUTH_TYPE");
				sybedorApi.setAccessToken(accessKey, accessSecret);
				authorized = sybedorApi.isAuthorized();
				loadDirectory(loadSavedPath());

				String authTypeName = String.valueOf(authType);
				SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ACCESS_KEY", accessKey);
				editor.putString("ACCESS_SECRET", accessSecret);
				editor.putString("ACCESS_UID_NAME", userId);
				editor.putString("ACCESS_AUTH_TYPE_NAME", authTypeName);
				editor.commit();

			} else if (data != null) {
				finish();
			}
		}
		}
	}

	void putPreference(String key, String value) {
		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	final void removePreference(String key) {
		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Saves the path first, even when nothing can be listed. Offline, it shows the cached listing
	 * for historyFileId, so callers set that id before calling. Online, it locks the list and the
	 * back button and hands the path to LoadFileListTask; onLoadFinished undoes the lock.
	 */
	void loadDirectory(String path) {
		setCurrentPath(path);
		if (!sybedorApi.isAuthorized()) {
			showToast(getString(R.string.wangpan_jinshan_not_authen));
		} else {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			boolean networkAvailable = info != null && info.isAvailable();
			if (!networkAvailable) {
				SharedPreferences settings = getSharedPreferences(
						"kuaipanfile", MODE_PRIVATE);
				String listJson = settings.getString(historyFileId, null); // 从缓存加载当前目录的文件列表
				// Without a cached listing, the old rows and the path text stay as they were.
				if (listJson != null || !historyFileId.equals("root_sybedor")) {
					if (listJson != null) {
						items.clear();
						Object list = ItemListStore.deserialize(listJson);
						if (list != null) {
							// The cache holds what saveItems stored, a serialized FileItem list.
							items.addAll((ArrayList<FileItem>) list);
						}
						adapter.notifyDataSetChanged();
						pathText.setText(currentPath);
					}
				}
			} else {
				// 开始加载目录
				fileListView.setEnabled(false);

				backButton.setClickable(false);
				progressBar.setVisibility(View.VISIBLE);
				new LoadFileListTask(this).execute(new String[] { path });
			}
		}
	}

	/**
	 * Starts a new listing: every position and download message index counts from 0 again.
	 */
	static void resetPositions(JinshanActivity activity) {
		activity.nextPosition = 0;
	}

	/**
	 * Drops the finished sync task.
	 */
	static void resetSyncState(JinshanActivity activity) {
		activity.syncTask = null;
	}

	/**
	 * Undoes the lock that loadDirectory sets before a network listing.
	 */
	final void onLoadFinished() {
		fileListView.setEnabled(true);
		backButton.setClickable(true);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Flattens a file and, for a folder, all of its descendants into fileList depth-first, with
	 * each folder before its contents. For example, folder A holding file b and folder C, where C
	 * holds d, gives A, b, C, d.
	 */
	void collectFiles(ArrayList<SybedorFile> fileList, SybedorFile file) {
		fileList.add(file);
		if (file.isDirectory()) {
			List<SybedorFile> children = file.getChildren();
			if (children != null) {
				int size = children.size();
				for (int i = 0; i < size; i++) {
					SybedorFile f = children.get(i);
					if (f.isDirectory()) {
						collectFiles(fileList, children.get(i));
					} else {
						fileList.add(f);
					}
				}
			}
		}
	}

	// 第一个元素是当前目录本身，其后为目录内容：先添加文件夹，再添加文件
	final void showFileList(ArrayList<SybedorFile> files) {
		if (files != null) {
			// The list must hold at least the folder entry, because element 0 is the listed folder
			// itself and its path becomes the current path.
			setCurrentPath(files.get(0).path);
			// Row 0 is the way up. For "/a/b", the text up to and including the last slash gives
			// the parent path "/a/", and the parent id is the top of the stack. At the root both
			// fields are null, which backParentPath reads as being at the top.
			if (!files.get(0).path.equals("/")) {
				FileItem parentItem = new FileItem();
				int lastSlash = files.get(0).path.lastIndexOf("/");
				parentItem.parentPath = files.get(0).path.substring(0, lastSlash + 1);
				parentItem.parentId = currentParentId();
				parentItem.position = nextPosition;
				items.add(parentItem);
			} else {
				FileItem parentItem = new FileItem();
				parentItem.parentPath = null;
				parentItem.parentId = null;
				parentItem.position = nextPosition;
				items.add(parentItem);
			}
			// Rows are appended and numbered from nextPosition; nothing here clears items or
			// resets the counter.
			nextPosition++;
			SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			if (files != null) {
				// Two passes over the same list place every folder before every file. Both passes
				// skip the first element because it is the listed folder.
				boolean skipFirst = true;
				for (SybedorFile file : files) {
					if (skipFirst) {
						skipFirst = false;
						continue;
					}
					if (file.isDirectory()) {
						FileItem item = createItem(file, settings, editor);
						if (item != null) {
							items.add(item);
						}
					}
				}
			}
			if (files != null) {
				boolean skipFirst = true;
				for (SybedorFile file : files) {
					if (skipFirst) {
						skipFirst = false;
						continue;
					}
					if (file.isFile()) {
						FileItem item = createItem(file, settings, editor);
						if (item != null) {
							items.add(item);
						}
					}
				}
			}
			// A single commit writes all the hash moves that createItem queued on the shared
			// editor.
			editor.commit();
		}
	}

	/**
	 * Caches the current rows under historyFileId, the same key loadDirectory reads when offline.
	 * Nothing is written if serialization returns null.
	 */
	final void saveItems() {
		String json = ItemListStore.serialize(items);
		if (json != null) {
			SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(historyFileId, json);
			editor.commit();
		}
	}

	/**
	 * A null id pops the top of the stack (going up), and any other id is pushed (going down). The
	 * whole stack is then saved root first as a comma-prefixed string such as ",root_sybedor,id1",
	 * which onCreate splits back.
	 */
	final void updateParentStack(String fileId) {
		if (fileId == null) {
			parentIds.pop();
		} else {
			parentIds.push(fileId);
		}

		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String ids = "";
		for (int i = 0; i < parentIds.size(); i++) {
			ids += ("," + parentIds.get(i));
		}
		editor.putString("current_parentFileid_key", ids);
		editor.commit();
	}

	final String currentParentId() {
		return parentIds.isEmpty() ? "root_sybedor" : parentIds.peek();
	}

	/**
	 * Falls back to the in-memory path, "/" on a fresh start, when no path was saved.
	 */
	private String loadSavedPath() {
		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		return settings.getString("currentPath_key", currentPath);
	}

	/**
	 * Adds a trailing slash so getDownloadDir can join names directly: "/a/b" becomes "/a/b/".
	 * Each call saves the path, so onCreate resumes at the last folder requested even if its
	 * listing failed.
	 */
	final void setCurrentPath(String path) {
		currentPath = path;
		if (!currentPath.endsWith("/")) {
			currentPath += "/";
		}
		SharedPreferences settings = getSharedPreferences("kuaipanfile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("currentPath_key", currentPath);
		editor.commit();
	}

	/**
	 * Copies remote metadata into a row and works out its local state. An unsupported file type
	 * returns null and takes no position; folders are always kept.
	 */
	final FileItem createItem(SybedorFile file, SharedPreferences settings,
			SharedPreferences.Editor editor) {
		if (file != null) {
			FileItem item = new FileItem();
			item.createTime = file.create_time;
			item.parentId = historyFileId;
			item.fileId = file.file_id;
			item.deleted = file.is_deleted;
			item.directory = file.isDirectory();
			item.isFile = file.isFile();
			item.modifyTime = file.modify_time;
			item.name = file.name;
			item.path = file.path;
			item.rev = file.rev;
			item.sha1 = file.sha1;
			item.size = file.size;

			if (file.isFile()) {
				if (!FileUtils.isSupportedFile(file.name)) {
					return null;
				}
				File localFile = new File(getDownloadDir(), file.name);
				// A local copy counts as downloaded. It is flagged outdated only when the hash
				// stored for its path differs from the remote sha1 and the local file is older
				// than the remote modify or create time.
				if (localFile.exists()) {
					item.downloaded = true;
					if (!settings.getString(getDownloadDir() + file.name, "")
							.equals(item.sha1)) {
						final long lastModified = localFile.lastModified();
						if (lastModified < item.modifyTime
								.getTime()
								|| lastModified < item.createTime
										.getTime()) {
							item.outdated = true;
						}
					}
				} else {
					// When no copy exists under this name, any local file in the folder whose
					// stored hash equals this sha1 is treated as the same content under an old
					// name. The move is queued, and the hash entry moves to the new name on the
					// shared editor.
					File[] localFiles = ItemListStore
							.listFiles(getDownloadDir());
					if (localFiles != null) {
						for (final File otherFile : localFiles) {
							if (settings.getString(
									getDownloadDir() + otherFile.getName(),
									"").equals(item.sha1)) {
								// At this point nextPosition equals the position this item
								// receives below, so an entry reads like "old.dwg?new.dwg?7".
								pendingRenames.add(otherFile.getName() + "?"
										+ file.name + "?" + nextPosition);
								editor.putString(getDownloadDir() + item.name,
										item.sha1);
								editor.remove(getDownloadDir()
										+ otherFile.getName());
							}
						}
					}
				}
			}
			item.position = nextPosition;
			++nextPosition;
			return item;
		}
		return null;
	}

	/**
	 * Stops and forgets one download by list position; it does nothing when no download runs
	 * there.
	 */
	public final void cancelDownload(int position) {
		DownloadThread thread = downloadThreads.get(position);
		if (thread != null) {
			thread.cancel();
			downloadThreads.remove(position);
		}
	}

	/**
	 * Builds the local mirror folder as rootDir + userId + currentPath. For example, userId "42"
	 * with path "/a/" gives rootDir + "42/a/". The folder is created when missing, and this runs
	 * for each file row createItem checks.
	 */
	final String getDownloadDir() {
		String dir = JinshanConfig.rootDir + userId + currentPath;
		if (!dir.endsWith("/")) {
			dir += "/";
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dir;
	}

	/**
	 * Only arg1 == 100 (complete) acts, and arg2 is used as an index into items. The hash is
	 * stored under the final local path, which is what createItem compares against on later
	 * listings.
	 */
	final void onDownloadFinished(Message msg) {
		if (msg.arg1 == 100) {
			FileItem item = items.get(msg.arg2);
			item.downloaded = true;
			item.downloading = false;
			item.outdated = false;
			adapter.setItems(items);
			saveItems();
			putPreference(getDownloadDir() + item.name, item.sha1);
			new File(getDownloadDir() + item.name + ".tmp").renameTo(new File(getDownloadDir() + item.name));
		}
	}

	// arg1 为下载进度，100 表示下载完成，大于 100 时隐藏进度
	final void updateDownloadProgress(Message msg, View view) {
		ImageView cancelButton = (ImageView) view.findViewById(R.id.btn_download_cancel);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.download_progressbar);
		TextView sizeText = (TextView) view.findViewById(R.id.text_progress_size);
		if (msg.arg1 > 100) {
			bar.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			sizeText.setText("");
			items.get(msg.arg2).downloading = false;
			adapter.setItems(items);
		} else if (msg.arg1 == 100) {
			FileItem item = items.get(msg.arg2);
			item.downloaded = true;
			item.outdated = false;
			saveItems();
			putPreference(getDownloadDir() + item.name, item.sha1);
			File tmpFile = new File(getDownloadDir() + item.name + ".tmp");
			if (tmpFile.exists()) {
				tmpFile.renameTo(new File(getDownloadDir() + item.name));
			}
			cancelButton.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
			sizeText.setText("");
			((ImageView) view.findViewById(R.id.left_image))
					.setImageResource(R.drawable.dwg_file_down);
			item.downloading = false;
			adapter.setItems(items);
		} else {
			// Below 100, arg1 is the percentage and obj, when present, is a StringBuilder holding
			// the size text.
			bar.setProgress(msg.arg1);
			StringBuilder sizeInfo = (StringBuilder) msg.obj;
			if (sizeInfo != null) {
				sizeText.setText(sizeInfo.toString());
			}
		}
	}

	/**
	 * The hint is the name without its last extension, so "plan.dwg" shows "plan".
	 * RenameClickListener receives the extension separately.
	 */
	final void showRenameDialog(FileItem item) {
		View dialogView = getLayoutInflater().inflate(R.layout.jinshan_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		TextView renameText = (TextView) dialogView.findViewById(R.id.rename);
		String extension = FileUtils.getExtension(item.name);
		renameText.setHint(item.name.substring(0, item.name.lastIndexOf('.')));
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.rename))
				.setView(dialogView)
				.setPositiveButton(getString(R.string.ok),
						new RenameClickListener(this, renameText, extension, item))
				.setNegativeButton(getString(R.string.cancel), null).show();
	}

	/**
	 * Acts only for rows that are not downloaded yet or are outdated. The row view is found by
	 * subtracting the first visible position, so the row must be on screen.
	 */
	final void startDownload(FileItem item, int position) {
		if (!item.downloaded || item.outdated) {
			View row = fileListView.getChildAt(position
					- fileListView.getFirstVisiblePosition());
			ImageView cancelButton = (ImageView) row.findViewById(R.id.btn_download_cancel);
			ProgressBar bar = (ProgressBar) row.findViewById(R.id.download_progressbar);
			((TextView) row.findViewById(R.id.text_progress_size))
					.setVisibility(View.VISIBLE);
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(0);
			cancelButton.setVisibility(View.VISIBLE);
			items.get(position + 1).downloading = true;
			adapter.setItems(items);
			// Any leftover .tmp file is deleted so the thread writes to name.tmp from scratch. The
			// thread gets item.position for its messages, while downloadThreads keys it by the
			// position passed in.
			if (new File(getDownloadDir() + item.name + ".tmp").exists()) {
				new File(getDownloadDir() + item.name + ".tmp").delete();
			}
			DownloadThread thread = new DownloadThread(sybedorApi, handler,
					item.position, getDownloadDir() + item.name + ".tmp",
					item.path);
			thread.start();
			downloadThreads.put(position, thread);
		}
	}

	/**
	 * Offers download, rename and delete for a row; ItemActionListener receives the chosen entry.
	 */
	final void showItemOptions(FileItem item, int position) {
		String[] options = { getString(R.string.wangpan_dialog_download),
				getString(R.string.wangpan_dialog_rename),
				getString(R.string.wangpan_dialog_delete) };
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.wangpan_dialog_title))
				.setItems(options, new ItemActionListener(this, item, position))
				.show().setCanceledOnTouchOutside(true);
	}

	/**
	 * A file that is not downloaded is offered for download only on Wi-Fi, and only when no
	 * download of it is running. A downloaded file opens from the local mirror after all downloads
	 * stop; nothing happens if the local file is gone.
	 */
	public final void openOrDownload(FileItem item, int position) {
		if (!item.downloaded) {

			// 判断是否为WIFI连接
			boolean wifiConnected = NetworkChecker.isWifiConnected(this);
			if (wifiConnected) {
				// 如果不是正在下载，提示是否下载
				if (!item.downloading) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							JinshanActivity.this);
					builder.setMessage(getString(R.string.wangpan_isdownload));
					builder.setPositiveButton(
							getString(R.string.wangpan_download_ok),
							new DeleteClickListener(this, item, position));
					builder.setNegativeButton(
							getString(R.string.wangpan_download_cancel),
							new DismissDialogListener(this, builder));
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}

			} else {
				// 请设置为WIFI连接
				showToast(getString(R.string.please_connect_wifi));
			}

		} else {
			File file = new File(getDownloadDir() + item.name);
			if (file.exists()) {
				cancelDownloads();
				DrawingOpener.openDrawing(getDownloadDir() + item.name, this);
			}
		}
	}

	public final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts a message with what = 1 and the progress in arg1. It needs handler, which is set at
	 * the end of onCreate.
	 */
	public final void sendProgressMessage(int progress) {
		Message newMsg = Message.obtain();
		newMsg.what = 1;
		newMsg.arg1 = progress;
		handler.sendMessage(newMsg);
	}

	public void backBtnClick(View view) {
		cancelDownloads();
		finish();
	}

	/**
	 * Goes up using row 0 of the listing, where both parent fields null mark the root. Otherwise
	 * the folder id becomes the parent id, so the offline cache lookup uses it. The stack is
	 * popped unless its top is the root marker, which stays as the base.
	 */
	public void backParentPath(View view) {
		if (items != null && !items.isEmpty()) {
			FileItem item = items.get(0);
			if (item.parentId == null && item.parentPath == null) {
				showToast(getString(R.string.already_root_dir));
			} else {
				cancelDownloads();
				historyFileId = item.parentId;
				pathText.setText(item.parentPath);

				if (!"root_sybedor"
						.equals(currentParentId())) {
					updateParentStack(null);
				}
				loadDirectory(item.parentPath);
			}
		}
	}

	public void logoutClick(View view) {
		cancelDownloads();
		sybedorApi.unAuthorize();
		// The next account starts at its own root: the folder position and the cached listings
		// go, the hashes kept under each account's download folder stay.
		historyFileId = "root_sybedor";
		for (String key : getSharedPreferences("kuaipanfile", MODE_PRIVATE).getAll().keySet()) {
			if (!key.startsWith(JinshanConfig.rootDir)) {
				removePreference(key);
			}
		}
		// Clearing the saved token makes the restarted screen begin sign-in, because onCreate then
		// finds no key or secret.
		SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		Intent intent = new Intent(this, JinshanActivity.class);
		startActivity(intent);
		finish();
	}
}
