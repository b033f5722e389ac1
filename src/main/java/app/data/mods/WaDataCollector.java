/*
 * Builds a map of the packages in WhatsAppPackages.knownPackages that are installed, in list order
 * and keyed by package name, and returns it as the coroutine's result. Each entry carries the
 * version name and code, a fixed publisher and app name, and an icon when one loads. Without an
 * application instance or package manager the map is empty.
 */
package app.data.mods;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.torsaro.updater.WaUpdaterApp;
import app.updater.model.AppVersionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Collects all installed WhatsApp packages and returns the result in a map
 */
@DebugMetadata(c = "com.torsaro.updater.fetcher.WaDataFetcher$getAllWaDataAsync$1", f = "WaDataFetcher.kt", l = {}, m = "invokeSuspend")
public final class WaDataCollector extends SuspendLambda implements Function2<Object, Object, Object> {
  public WaDataCollector(Continuation completion) {
    super(2, completion);
  }

  @Override
  public final Continuation create(final Object value, Continuation completion) {
    return new WaDataCollector(completion);
  }

  @Override
  public final Object invoke(final Object p1, final Object p2) {
    // Each invocation runs the body on a new instance; only the continuation argument is used.
    return ((WaDataCollector) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    ResultKt.throwOnFailure($result);
    Map<String, AppVersionInfo> mapData = new LinkedHashMap<>();
    Application application = WaUpdaterApp.instance;
    if (application != null) {
      PackageManager pm = application.getPackageManager();
      if (pm != null) {
        // A package that is not installed makes getPackageInfo throw; the catch below skips it and
        // the loop goes on to the next name.
        for (String value : WhatsAppPackages.knownPackages) {
          try {
            PackageInfo pkgInfo = pm.getPackageInfo(value, PackageManager.GET_META_DATA);
            String packageName = pkgInfo.packageName;
            AppVersionInfo modInfo = new AppVersionInfo();
            String versionName = pkgInfo.versionName;
            modInfo.setVersionName(versionName);
            modInfo.setVersionCode(pkgInfo.versionCode);
            modInfo.setPublisher("WhatsApp");
            modInfo.setAppName("Official WhatsApp");
            modInfo.setPkgName(packageName);
            Drawable drawable = null;
            try {
              // A failed icon load leaves the icon null, and the entry is still added.
              drawable = pm.getApplicationIcon(packageName);
            } catch (Exception ignored) {
            }
            modInfo.setIcon(drawable);
            // A name listed twice replaces the earlier value but keeps the position it first took
            // in the map.
            mapData.put(packageName, modInfo);
          } catch (Exception ignored) {
          }
        }
      }
    }
    return mapData;
  }
}
