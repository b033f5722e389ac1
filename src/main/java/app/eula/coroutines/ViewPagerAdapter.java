/*
 * Builds the pages of a ViewPager from two lists read in parallel by position: local app version
 * info and remote version info. getCount follows the local list, and instantiateItem picks one of
 * four layouts from the local entry. These are a new-features page, an uninstall page for another
 * mod, a download-promotion page, or a normal page that compares version codes. Button clicks go
 * to click listener objects that receive this adapter. The download button area of the promotion
 * and normal pages is handed to a coroutine that startDownloadJob launches on the main dispatcher.
 * Each page view is its own key, added to the container in instantiateItem and removed in
 * destroyItem.
 */
package app.eula.coroutines;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dd.CircularProgressButton;
import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.WaUpdaterApp;
import com.torsaro.updater.report.Reporter;
import com.torsaro.updater.view_model.NewFeaturesRemoteVersionInfo;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.update.download.CoroutineScopes;
import app.update.download.VersionTextFormatter;

import app.updater.model.AppVersionInfo;
import app.updater.model.UpdateState;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.NormalPageTabClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public final class ViewPagerAdapter extends PagerAdapter {

    /**
     * Tag for the Log.d call on normal pages.
     */
    public final String logTag = "MainActivityViewPagerAdapter";

    public final Context context;
    public final ViewPagerAdapterListener listener;
    /**
     * Position i of this list goes with position i of remoteVersionInfoList, so the remote list
     * must have at least as many entries as this one.
     */
    public final ArrayList<AppVersionInfo> localVersionInfoList = new ArrayList<>();
    public final ArrayList<RemoteVersionInfo> remoteVersionInfoList = new ArrayList<>();
    public final HashMap<String, ButtonState> buttonStates = new HashMap<>();
    public final HashMap<RemoteVersionInfo, WeakReference<View>> pageViews = new HashMap<>();

    public ViewPagerAdapter(Context context, ViewPagerAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return localVersionInfoList.size();
    }

    /**
     * Every page is made again after notifyDataSetChanged, so new lists (another channel, say) show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain equality check is
        // enough.
        return Objects.equals(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so removing it undoes that add.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        AppVersionInfo localVersionInfo = localVersionInfoList.get(position);
        // A remote list shorter than the local list makes this get throw IndexOutOfBoundsException
        // for the last positions.
        RemoteVersionInfo remoteVersionInfo = remoteVersionInfoList.get(position);

        // The checks run in order, so a local entry in the NEW_FEATURES state gets the
        // new-features page even if it is also another mod.
        boolean isNewFeatures = localVersionInfo.getUpdateState() == UpdateState.NEW_FEATURES;
        boolean isOtherMod = localVersionInfo.isOtherMod();
        boolean isDownloadPromotion = localVersionInfo.getUpdateState() == UpdateState.DOWNLOAD_PROMOTION;

        if (isNewFeatures) {
            // Inflated with no parent; the view is attached only by container.addView at the end
            // of this method.
            view = LayoutInflater.from(context).inflate(R.layout.viewpager_page_new_features, null, false);
            // The cast needs a NewFeaturesRemoteVersionInfo at this position whenever the local
            // state is NEW_FEATURES; any other type throws ClassCastException.
            NewFeaturesRemoteVersionInfo newFeaturesRemoteVersionInfo = (NewFeaturesRemoteVersionInfo) remoteVersionInfo;
            String defaultTitle = getFormattedString(R.string.new_features_default_title);
            String defaultDesc = getFormattedString(R.string.new_features_default_desc);
            AppCompatImageView newFeatureImg = view.findViewById(R.id.new_feature_img);
            AppCompatTextView newFeatureTitle = view.findViewById(R.id.new_features_title);
            AppCompatTextView newFeatureDesc = view.findViewById(R.id.new_features_desc);
            AppCompatTextView newFeatureBtn = view.findViewById(R.id.new_feature_check_btn);
            // A null or empty image URL shows the bundled drawable. Any other value is loaded by
            // Glide, which caches both the source and the transformed image on disk.
            if (newFeaturesRemoteVersionInfo.getFeatureImgUrl() == null || newFeaturesRemoteVersionInfo.getFeatureImgUrl().length() == 0) {
                newFeatureImg.setImageResource(R.drawable.ic_graphic_ad_selfdelmsg);
            } else if (newFeatureImg != null) {
                Glide.with(newFeatureImg).load(newFeaturesRemoteVersionInfo.getFeatureImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(newFeatureImg);
            }
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default
            // string. That default is itself "" when getFormattedString has no app instance.
            newFeatureTitle.setText(!TextUtils.isEmpty(newFeaturesRemoteVersionInfo.getFeatureTitle()) ? newFeaturesRemoteVersionInfo.getFeatureTitle() : defaultTitle);
            newFeatureDesc.setText(!TextUtils.isEmpty(newFeaturesRemoteVersionInfo.getFeatureDesc()) ? newFeaturesRemoteVersionInfo.getFeatureDesc() : defaultDesc);
            newFeatureBtn.setText(getFormattedString(R.string.check_now));
            newFeatureBtn.setOnClickListener(new NewFeaturesClickListener(this, newFeaturesRemoteVersionInfo));

        } else if (isOtherMod) {
            view = LayoutInflater.from(context).inflate(R.layout.viewpager_page_uninstall, null, false);
            AppCompatTextView uninstallPageTitle = view.findViewById(R.id.uninstall_page_title);
            AppCompatTextView uninstallCheckBtn = view.findViewById(R.id.uninstall_check_btn);

            String appName = localVersionInfo.getAppName();
            // The app name fills the placeholder in the uninstall title.
            uninstallPageTitle.setText(getFormattedString(R.string.uninstall_page_title, appName));
            // This page's button passes both the remote and the local info to its click listener.
            uninstallCheckBtn.setOnClickListener(new RemoteVersionClickListener(this, remoteVersionInfo, localVersionInfo));

        } else if (isDownloadPromotion) {
            view = LayoutInflater.from(context).inflate(R.layout.viewpager_page_download_promotion, null, false);
            AppCompatImageView tabInfo = view.findViewById(R.id.tab_info);
            AppCompatImageView tabMenu = view.findViewById(R.id.tab_menu);
            AppCompatImageView modIcon = view.findViewById(R.id.mod_icon);
            AppCompatTextView title = view.findViewById(R.id.title);
            AppCompatTextView remoteVersion = view.findViewById(R.id.remote_version);
            AppCompatTextView publisher = view.findViewById(R.id.publisher);
            AppCompatTextView packageName = view.findViewById(R.id.package_name);

            // This local context is the inflated view's context and shadows the adapter's field
            // for the rest of this branch.
            Context context = view.getContext();
            modIcon.setImageDrawable(localVersionInfo.getIcon());
            title.setText(localVersionInfo.getAppName());
            remoteVersion.setText(VersionTextFormatter.formatVersionInfo(WaUpdaterApp.instance, remoteVersionInfo));
            publisher.setText(VersionTextFormatter.formatBoldArgs(context, R.string.publisher, remoteVersionInfo.getPublisher()));
            packageName.setText(VersionTextFormatter.formatBoldArgs(context, R.string.package_name, remoteVersionInfo.getPkgName()));

            // Index 0 goes on the info image and index 1 on the menu image, the same as on the
            // normal page.
            tabInfo.setOnClickListener(new NormalPageTabClickListener(0, this));
            tabMenu.setOnClickListener(new NormalPageTabClickListener(1, this));

            View controlContainer = view.findViewById(R.id.btn_download);
            if (controlContainer != null) {
                // The launch only dispatches the coroutine, so when this runs on the main thread,
                // the green stroke below is set before the coroutine body runs.
                startDownloadJob(this, controlContainer, remoteVersionInfo, localVersionInfo, null);
                CircularProgressButton circularProgressButton = controlContainer.findViewById(R.id.progress_button);
                if (circularProgressButton != null) {
                    circularProgressButton.setStrokeColor(ContextCompat.getColor(context, R.color.cpb_green));
                }
            }

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.viewpager_page_normal, null, false);
            // An equal or lower remote code counts as current. For example, local 120 with remote
            // 120 gives the "newest version" page, and remote 121 gives the update page.
            boolean isCurrent = remoteVersionInfo.getVersionCode() <= localVersionInfo.getVersionCode();

            AppCompatImageView centerPiece = view.findViewById(R.id.center_piece);
            AppCompatTextView title = view.findViewById(R.id.title);
            AppCompatTextView subTitle = view.findViewById(R.id.sub_title);
            AppCompatTextView remoteVersion = view.findViewById(R.id.remote_version);
            AppCompatTextView localVersion = view.findViewById(R.id.local_version);
            AppCompatImageView tabInfo = view.findViewById(R.id.tab_info);
            AppCompatImageView tabMenu = view.findViewById(R.id.tab_menu);

            Resources resources;
            int color;
            if (isCurrent) {
                Context instance = WaUpdaterApp.instance;
                // Without an app instance or resources, the colour is 0, which is fully
                // transparent.
                if (instance == null || (resources = instance.getResources()) == null) {
                    color = 0;
                } else {
                    color = resources.getColor(R.color.colorBackground);
                }
                view.setBackgroundColor(color);
                // Reports the local and remote version codes.
                Reporter.mod_status(localVersionInfo.getVersionCode(), remoteVersionInfo.getVersionCode(), true);
            } else {
                view.setBackgroundResource(R.drawable.normal_page_updated_bg);
                Reporter.mod_status(localVersionInfo.getVersionCode(), remoteVersionInfo.getVersionCode(), true);
            }

            if (centerPiece != null) {
                // The image, title and subtitle all switch on the same isCurrent flag.
                centerPiece.setImageResource(isCurrent ? R.drawable.ic_graphic_complete : R.drawable.ic_graphic_update);
            }
            
            if (title != null) {
                title.setText(getFormattedString(isCurrent ? R.string.congratulations : R.string.update_available));
            }
            
            if (subTitle != null) {
                subTitle.setText(getFormattedString(isCurrent ? R.string.already_have_newest_version : R.string.new_version_released));
            }
            
            if (localVersion != null) {
                Context instance = WaUpdaterApp.instance;
                // The argument order must match the placeholders of R.string.local_version: name,
                // code as text, then publisher.
                String[] args = {localVersionInfo.getVersionName(), String.valueOf(localVersionInfo.getVersionCode()), localVersionInfo.getPublisher()};
                SpannableString localVersionText;
                if (instance != null) {
                    localVersionText = new SpannableString(instance.getResources().getString(R.string.local_version, Arrays.copyOf(args, 3)));
                    // Bold each argument, searching on from the end of the previous match
                    int start = 0;
                    for (String arg : args) {
                        int index = StringsKt.indexOf(localVersionText, arg, start, false);
                        if (index >= 0) {
                            start = arg.length() + index;
                            localVersionText.setSpan(new StyleSpan(Typeface.BOLD), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // A missing argument resets the search so that later arguments are
                            // looked for in the whole text again.
                            start = 0;
                        }
                    }
                } else {
                    // With no app instance the field is set to null, which the TextView shows as
                    // empty.
                    localVersionText = null;
                }
                localVersion.setText(localVersionText);
            }
            
            if (remoteVersion != null) {
                remoteVersion.setText(VersionTextFormatter.formatVersionInfo(WaUpdaterApp.instance, remoteVersionInfo));
            }
            
            if (tabInfo != null) {
                tabInfo.setOnClickListener(new NormalPageTabClickListener(0, this));
            }
            
            if (tabMenu != null) {
                tabMenu.setOnClickListener(new NormalPageTabClickListener(1, this));
            }

            View controlContainer = view.findViewById(R.id.btn_download);

            if (controlContainer != null) {
                Log.d(logTag, "handleControlContainer - controlContainer");
                // The null suffix is passed on to HandleControlContainerCoroutine unchanged.
                startDownloadJob(this, controlContainer, remoteVersionInfo, localVersionInfo, null);
            }

            // Only normal pages tell the listener they were bound, after all their views are
            // filled and wired.
            listener.onNormalPageBound(remoteVersionInfo, localVersionInfo);
        }

        // The view is added to the container and returned as its own key, which isViewFromObject
        // and destroyItem rely on.
        container.addView(view);
        return view;
    }

    public final AppVersionInfo getLocalVersionInfo(int position) {
        // Only the upper bound is checked, so a position past the end gives null, but a negative
        // position still throws from ArrayList.get.
        if (position >= localVersionInfoList.size()) {
            return null;
        }
        return localVersionInfoList.get(position);
    }

    public final RemoteVersionInfo getRemoteVersionInfo(int position) {
        if (position >= remoteVersionInfoList.size()) {
            return null;
        }
        return remoteVersionInfoList.get(position);
    }

    /**
     * Formats a string resource through the application instance rather than the adapter's
     * context. For example, getFormattedString(R.string.check_now) with no args returns the plain
     * string.
     */
    public final String getFormattedString(int resId, String... args) {
        String str;
        Resources resources;
        Context instance = WaUpdaterApp.instance;
        // A missing app instance or resources gives "" instead of null, so callers can pass the
        // result straight to setText or use it as a fallback.
        return (instance == null || (resources = instance.getResources()) == null || (str = resources.getString(resId, Arrays.copyOf(args, args.length))) == null) ? "" : str;
    }

    /**
     * Launches on the main dispatcher in the shared scope and returns at once; the control
     * container is handled later in HandleControlContainerCoroutine.
     */
    public static void startDownloadJob(ViewPagerAdapter viewPagerAdapter, View view, RemoteVersionInfo remoteVersionInfo, AppVersionInfo localVersionInfo, String suffix) {
        // Each call starts a new coroutine as a child of the shared CoroutineScopes.scope, so
        // cancelling that scope cancels every job launched here. The job is not bound to the page
        // view's lifetime by this call.
        BuildersKt.launch(CoroutineScopes.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new HandleControlContainerCoroutine(viewPagerAdapter, remoteVersionInfo, view, localVersionInfo, suffix).invoke(continuation));
    }
}
