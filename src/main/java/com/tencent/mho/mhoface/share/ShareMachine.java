/*
 * Builds a chooser of share targets from installed apps and sends the content to the one picked.
 * share() stores the message, image, link and text in static fields, builds the target list with
 * getShareList and shows it as a grid in a DialogBuilder dialog. A tap runs the item's listener,
 * which either sends through the WeChat SDK wrapper or starts an explicit ACTION_SEND text intent,
 * and then the dialog is cancelled. All calls share the statics, so each share() overwrites the
 * previous content.
 */
package com.tencent.mho.mhoface.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.tencent.mho.mhoface.R;
import com.tencent.mhoapp.common.ui.dialog.DialogBuilder;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

public class ShareMachine {

    /**
     * One share target: the resolved activity, its display label and icon, and the listener to run
     * on tap. getShareList fills all four.
     */
    public static class Item {
        public ActivityInfo activityInfo;
        public String label;
        public Drawable icon;
        public OnItemClick clickListener;
    }

    public interface OnItemClick {
        public abstract void onItemClick(Context context, Item itemInfo);
    }

    private static final String TAG = "ShareMachine";
    private static ShareMachine mInstance;
    private static WxSdkUtil mWxSdk;
    private static final String WX_TIME_LINE_PACKAGE = "com.tencent.mm";
    private static final String WX_TIME_LINE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final int THUMB_SIZE_HEIGHT = 90;
    private static final int THUMB_SIZE_WIDTH = 75;
    private static final int THUMB_MIN_SIZE = 75;


    /**
     * Content of the current share, written by share() and read by mOnItemClick on a tap.
     * SHARE_MSG stays null until the first share(), and while it is null taps do nothing.
     */
    private static String SHARE_MSG = null;
    private static int DRAWABLE_ID = -1;
    private static String TARGET_URL = "";
	private static String TITLE = "";
	private static String DESC = "";
	private static String TYPE = "img";
	private static String PHOTO = "";

    private static OnItemClick mOnItemClick = new OnItemClick() {
        @Override
        public void onItemClick(Context context, Item itemInfo) {
            if (itemInfo == null
                    || itemInfo.activityInfo == null
                    || itemInfo.activityInfo.packageName == null
                    || itemInfo.activityInfo.name == null) {
                return;
            }

            if (SHARE_MSG == null) {
            	return;
            }

            // Activities whose class name starts with the WeChat package go through the SDK
            // instead of a plain intent.
            if (itemInfo.activityInfo.name.startsWith(WX_TIME_LINE_PACKAGE)) {
				WXMediaMessage.IMediaObject mediaObject;
				Bitmap thumbBmp;
		
				// A non-empty PHOTO path sends the image file itself. Otherwise a web page link is
				// sent, with DRAWABLE_ID decoded as its thumbnail. If the image file cannot be
				// decoded, the share ends silently.
				if (PHOTO != null && !PHOTO.equals("")) {
					Bitmap bm = BitmapFactory.decodeFile(PHOTO);
					if (bm == null) {
						return;
					}
		
					WXImageObject obj = new WXImageObject();
					obj.setImagePath(PHOTO);
		
					mediaObject = obj;
		
					int w = bm.getWidth();
					int h = bm.getHeight();
					
					//Resize logic
					if (w >= THUMB_MIN_SIZE || h >= THUMB_MIN_SIZE) {
						int reSize;
						if (w > h) {
							reSize = w;
						} else {
							reSize = h;
						}
		
						float scaleRate = (float) THUMB_MIN_SIZE / reSize;
		
						bm = Bitmap.createScaledBitmap(bm, (int) (scaleRate * w),
								(int) (scaleRate * h), true);
					}
					thumbBmp = bm;
				} else {
					WXWebpageObject obj = new WXWebpageObject();
					obj.webpageUrl = TARGET_URL;
		
					mediaObject = obj;
					thumbBmp = BitmapFactory.decodeResource(context.getResources(), DRAWABLE_ID);
				}
				
				// A chat session is the default scene, and only the exact timeline activity
				// switches to the timeline.
				int flag = WxSdkUtil.WX_SESSION;
		
				if (WX_TIME_LINE_ACTIVITY.equals(itemInfo.activityInfo.name)) {
					flag = WxSdkUtil.WX_TIMELINE;
				}
		
				//Call share SDK
				boolean sendOk = mWxSdk.shareToWX(flag, context, mediaObject, TITLE, DESC, thumbBmp, TYPE, PHOTO);
				
				// The success toast needs a network, an accepted request and the timeline scene. A
				// failed send shows nothing.
				if (isNetworkConnected(context) && sendOk && (flag == WxSdkUtil.WX_TIMELINE)) {
					Toast.makeText(context, "分享到朋友圈成功！", Toast.LENGTH_SHORT).show();
				}
			} else {
                // Any other target receives SHARE_MSG as plain text through an intent addressed to
                // its exact activity.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setClassName(itemInfo.activityInfo.packageName,
                        itemInfo.activityInfo.name);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                    SHARE_MSG);
                context.startActivity(shareIntent);
            }
        }
    };

    private DialogBuilder dialog = null;
    /**
     * -1 marks a color as unset, which leaves DialogBuilder's default background. A requested
     * color whose int value is -1 is therefore not applied.
     */
    private int mDialogTitleColor = -1;
    private int mDialogContentColor = -1;

	//Singleton
	public static ShareMachine getInstance(Context ctx, String appId) {
		// Double-checked creation under the WxSdkUtil class lock. Once the instance is built,
		// later calls return it and ignore their ctx and appId.
		if (mInstance == null) {
			synchronized (WxSdkUtil.class) {
				if (mInstance == null) {
					Log.i(TAG, "initialize ShareMachine ...");
					mInstance = new ShareMachine(ctx, appId);
				}
			}
		}

		return mInstance;
	}

	private ShareMachine(Context ctx, String appId) {
		mInstance = this;
		// Stores the SDK wrapper statically so the static item listener can send through it.
		mWxSdk = WxSdkUtil.getInstance(ctx, appId);
	}

    public ShareMachine setDialogColors(int titleColor, int contentColor) {
        mDialogTitleColor = titleColor;
        mDialogContentColor = contentColor;

        return this;
    }

    public void share(final Context ctx, final String msg, final int drawable, final String target_url, final String title, final String desc, final String photoPath) {
        SHARE_MSG = msg;

        DRAWABLE_ID = drawable;
		TARGET_URL = target_url;
		TITLE = title;
		DESC = desc;
		PHOTO = photoPath;

        ShareDialogAdapter adapter = new ShareDialogAdapter(ctx, getShareList(ctx));

        DialogBuilder builder = DialogBuilder.getInstance(ctx);

        if (mDialogTitleColor != -1) {
            builder.withTitleBarBackgroundColor(mDialogTitleColor);
        }

        if (mDialogContentColor != -1) {
            builder.withContentBackgroundColor(mDialogContentColor);
        }

        builder.setTarget(false).withTitle("分享到").withEffect(DialogBuilder.EffectTypes.SignTop);

        View view =  LayoutInflater.from(ctx).inflate(R.layout.common_share, null);
        GridView gv = view.findViewById(R.id.common_share_grid);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Item item = (Item)parent.getItemAtPosition(position);
                if (item.clickListener != null) {
                    item.clickListener.onItemClick(ctx, item);
                }
                // this.dialog is assigned right after show(), and a tap can only come after that,
                // so it is set by the time this runs.
                dialog.cancel();
            }
        });

        builder.setCustomView(view);
        builder.show();
        this.dialog = builder;
    }

    /**
     * Lists share targets in the order of the available_share_order array. It collects ACTION_SEND
     * image/png handlers and appends the WeChat timeline activity when it resolves. For each array
     * entry it then keeps the first handler whose activity name contains that entry. Entries with
     * no match are skipped, and a handler that matches several entries appears once per match.
     */
    public static ArrayList<Item> getShareList(Context ctx) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text");

        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(shareIntent, 0);

        ResolveInfo timeLineInfo = getWxTimeLineInfo(pm);
        if (timeLineInfo != null) {
            appList.add(timeLineInfo);
        }

        String[] order = ctx.getResources().getStringArray(R.array.available_share_order);

        ArrayList<ResolveInfo> ordered = new ArrayList<ResolveInfo>();
        for (String shareOrderItem : order) {
            ResolveInfo first = findResolveInfoByName(appList, shareOrderItem);
            if (first != null) {
                ordered.add(first);
            }
        }

        ArrayList<Item> itemArrayList = new ArrayList<Item>();
        for (ResolveInfo item : ordered) {
            Item newItem = new Item();
            newItem.activityInfo = item.activityInfo;
            newItem.label = item.loadLabel(pm).toString();
            newItem.icon = item.loadIcon(pm);
            newItem.clickListener = mOnItemClick;

            // Targets missing activity data, a label or an icon are dropped, so the result can be
            // shorter than the ordered list.
            if (item.activityInfo != null && item.activityInfo.packageName != null && item.activityInfo.name != null &&
                    newItem.label != null && newItem.icon != null) {

                // The timeline activity gets a fixed label in place of the one it loaded.
                if (WX_TIME_LINE_ACTIVITY.equals(item.activityInfo.name)) {
                    newItem.label = "分享到朋友圈";
                }

                itemArrayList.add(newItem);

                Log.i(TAG, "add: " + newItem.activityInfo.name + ", " + newItem.activityInfo.packageName);
            }
        }

        return itemArrayList;
    }

    /**
     * Matches by substring of the activity class name, and the first hit wins. Returns null when
     * nothing matches.
     */
    private static ResolveInfo findResolveInfoByName(List<ResolveInfo> infoList, String name) {
        for (ResolveInfo info : infoList) {
            if (info != null && info.activityInfo != null &&
                    info.activityInfo.name != null && info.activityInfo.name.contains(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Resolves the timeline activity by explicit component with ACTION_SEND. Returns null when
     * nothing resolves, for example when WeChat is not installed.
     */
    private static ResolveInfo getWxTimeLineInfo(PackageManager pm) {
        Intent intent=new Intent();
        ComponentName comp = new ComponentName(WX_TIME_LINE_PACKAGE, WX_TIME_LINE_ACTIVITY);
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);

        // The first one is wechat circle
        List<ResolveInfo> timelineInfo = pm.queryIntentActivities(intent, 0);
        if (timelineInfo.size() > 0) {
            return timelineInfo.get(0);
        }

        return null;
    }

    /**
     * A network that is still connecting counts as connected. Returns false when there is no
     * active network.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

}
