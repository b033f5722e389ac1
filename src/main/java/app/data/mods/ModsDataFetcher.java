/*
 * Finds installed apps that expose a service for a fixed intent action, binds to each one, and
 * builds a map from package name to version info out of their replies. fetchAllMods runs a
 * background coroutine that records every matching package in pendingPackages and only then binds.
 * Each reply or error reaches the shared callback, which removes that package under lock; the
 * reply that leaves the list empty hands the mods map to listener. While a reply is handled, the
 * version code stored for that package is compared with the reported one to report install and
 * update status, and the service is unbound afterwards.
 */
package app.data.mods;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Message;

import app.remote.aidl.ICommunicate;
import com.torsaro.updater.WaUpdaterApp;
import app.updater.model.AppVersionInfo;
import com.torsaro.updater.report.Reporter;
import d.a.a.binding.ServiceBindingCallback;
import d.a.a.binding.ServiceConnector;
import app.update.download.CoroutineScopes;
import app.update.download.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Fetches data of installed mods by binding to their communication services
 */
public final class ModsDataFetcher {

  /**
   * Receives onNoMods or onModsLoaded; while it is null, results are still gathered but no one is
   * notified.
   */
  public ModsDataListener listener;
  /**
   * One instance is shared by every ServiceConnector made in a run, so all replies update the same
   * pending list and map.
   */
  public final ServiceBindingCallback callback;
  /**
   * Labels that get the Unclone suffix, but only for the single package checked in onServiceBound.
   */
  public final Set<String> cloneAppNames = new LinkedHashSet<>(Arrays.asList("GBWhatsApp", "YoWhatsApp"));
  /**
   * Keyed by package name in reply order, cleared at the start of each run, and passed itself, not
   * a copy, to onModsLoaded.
   */
  public final Map<String, AppVersionInfo> mods = new LinkedHashMap<>();
  /**
   * Package names whose service has not answered yet. fetchAllMods treats a
   * non-empty list as a run in progress.
   */
  public final List<String> pendingPackages = new ArrayList<>();
  /**
   * Guards pendingPackages and the writes to mods, which the binding coroutine and each reply
   * coroutine both touch.
   */
  public final Object lock = new Object();

  public ModsDataFetcher() {
    callback = new ServiceBindingCallback() {
      @Override
      public void onServiceBound(ServiceConnector service, ComponentName name, ICommunicate remote) {
        // Each reply is handled in its own coroutine on the default dispatcher, so the remote
        // calls and package lookups run off the thread that delivered the binding.
        @DebugMetadata(c = "com.torsaro.updater.fetcher.ModsDataFetcher$callback$1$onServiceConnected$1", f = "ModsDataFetcher.kt", l = {}, m = "invokeSuspend")
        final class ServiceConnectedJob extends SuspendLambda implements Function2<Object, Object, Object> {
          @Override
          public final Object invokeSuspend(Object $result) {
            // Rethrows if the coroutine was resumed with a failure.
            ResultKt.throwOnFailure($result);
            // With a null name nothing is recorded and nothing leaves pendingPackages; the service
            // is still unbound below.
            if (name != null) {
              AppVersionInfo modInfo = new AppVersionInfo();
              String versionName = remote.getVersionName();
              modInfo.setVersionName(versionName);
              modInfo.setVersionCode(remote.getVersionCode());

              String packageName = name.getPackageName();
              // The hash picks a case and equals confirms it; a different package with the same
              // hash, or any package not listed, falls back to the default publisher.
              switch (packageName.hashCode()) {
                case -1257696794:
                  if (packageName.equals("com.fmwhatsapp")) {
                    modInfo.setPublisher("Initech Apps");
                    break;
                  }
                  modInfo.setPublisher("Acme Apps");
                  break;
                case -660725330:
                  if (packageName.equals("com.aero")) {
                    modInfo.setPublisher("Globex Apps");
                    break;
                  }
                  modInfo.setPublisher("Acme Apps");
                  break;
                case 166918771:
                  if (packageName.equals("com.aerolla")) {
                    modInfo.setPublisher("Globex Apps");
                    break;
                  }
                  modInfo.setPublisher("Acme Apps");
                  break;
                default:
                  modInfo.setPublisher("Acme Apps");
                  break;
              }

              // Read from the remote again; this value drives the stored-version comparison and
              // the reports below.
              long versionCode = remote.getVersionCode();

              // The last version code seen for each package is stored under its own key, with -1
              // meaning it has never been seen.
              String key = "mod_ver" + packageName;
              // Stays -1 when the preferences are not initialised, which skips both the status
              // report and the store below.
              Object value = -1L;
              SharedPreferences sharedPreferences = PreferenceStore.preferences;
              if (sharedPreferences != null) {
                value = sharedPreferences.getLong(key, -1L);
              }
              long modCurrentVer = ((Number) value).longValue();
              // Example: stored 100 and remote 120 gives "updated"; stored 120 and remote 100
              // gives "newer"; equal codes give "equal". On a first sighting nothing is stored
              // yet, so no status is reported.
              if (modCurrentVer != -1L) {
                String status;
                if (modCurrentVer > versionCode) {
                  status = "newer";
                } else if (modCurrentVer < versionCode) {
                  // An upgrade's success report carries the install_apk flag and, when a name was
                  // saved under uninstall_app_pck_name, that name as from_com; the saved name is
                  // then emptied so it goes out with one report only.
                  HashMap<String, String> params = new HashMap<>();
                  String fromPkg = "";
                  if (sharedPreferences != null) {
                    String string = sharedPreferences.getString("uninstall_app_pck_name", "");
                    if (string != null) fromPkg = string;
                  }
                  if (fromPkg.length() > 0) {
                    params.put("from_com", fromPkg);
                  }
                  boolean isInstall = false;
                  if (sharedPreferences != null) {
                    isInstall = sharedPreferences.getBoolean("install_apk", false);
                  }
                  Reporter.key_update_success(versionCode, isInstall, params);
                  if (sharedPreferences != null) {
                    sharedPreferences.edit().putString("uninstall_app_pck_name", "").apply();
                  }
                  status = "updated";
                } else {
                  status = "equal";
                }
                Reporter.mod_update_status(packageName, status, modCurrentVer, versionCode);
              }
              // The stored value catches up with the reported code, so a later reply with the same
              // code yields "equal".
              if (modCurrentVer != versionCode) {
                if (sharedPreferences != null) {
                  sharedPreferences.edit().putLong(key, versionCode).apply();
                }
              }
              Reporter.mod_installed(packageName, versionName, versionCode);
              if (sharedPreferences != null) {
                // Cleared after every handled reply, including replies for packages that had no
                // stored version.
                sharedPreferences.edit().putBoolean("install_apk", false).apply();
              }

              String labelPkgName = name.getPackageName();
              Application labelApp = WaUpdaterApp.instance;
              // Stays empty if the application, package manager or package info is missing, or if
              // the label is null.
              String appName = "";
              if (labelApp != null) {
                PackageManager pm = labelApp.getPackageManager();
                if (pm != null) {
                  ApplicationInfo ai = null;
                  try {
                    ai = pm.getApplicationInfo(labelPkgName, 0);
                  } catch (PackageManager.NameNotFoundException ignored) {
                    // no match found
                  }
                  if (ai != null) {
                    CharSequence label = pm.getApplicationLabel(ai);
                    String labelText = label != null ? label.toString() : null;
                    if (labelText != null) {
                      appName = labelText;
                    }
                  }
                }
              }
              // A label found in cloneAppNames gets the Unclone suffix only for the package
              // compared here; every other label is used as is.
              if (Intrinsics.areEqual(name.getPackageName(), "com.whatsapp") && ModsDataFetcher.this.cloneAppNames.contains(appName)) {
                modInfo.setAppName(appName + "Unclone");
              } else {
                modInfo.setAppName(appName);
              }
              modInfo.setPkgName(packageName);

              String iconPkgName = name.getPackageName();
              Application iconApp = WaUpdaterApp.instance;
              Drawable icon;
              if (iconApp != null) {
                PackageManager iconPm = iconApp.getPackageManager();
                if (iconPm != null) {
                  try {
                    icon = iconPm.getApplicationIcon(iconPkgName);
                  } catch (Exception ignored) {
                    icon = null;
                  }
                } else {
                  icon = null;
                }
              } else {
                icon = null;
              }
              modInfo.setIcon(icon);

              // Removal, size read and insert share one locked block, so within a run only one
              // reply can see the list reach zero.
              int size;
              synchronized (ModsDataFetcher.this.lock) {
                // List.remove drops one occurrence, so a package with two matching services has
                // two entries and must answer twice before the list empties.
                ModsDataFetcher.this.pendingPackages.remove(name.getPackageName());
                size = ModsDataFetcher.this.pendingPackages.size();
                Map<String, AppVersionInfo> map = ModsDataFetcher.this.mods;
                String pck = name.getPackageName();
                map.put(pck, modInfo);
              }
              // Only the last outstanding reply reports the installed count and delivers the whole
              // map.
              if (size == 0) {
                Reporter.mod_installed_count(ModsDataFetcher.this.mods.size());
                ModsDataFetcher outer = ModsDataFetcher.this;
                ModsDataListener listenerToNotify = outer.listener;
                if (listenerToNotify != null) {
                  listenerToNotify.onModsLoaded(outer.mods);
                }
              }
            }
            // Unbinding happens for every reply, even with a null name, and is skipped when the
            // application instance is null, in which case the result is null.
            ServiceConnection serviceConnection = service.connection;
            Application application = WaUpdaterApp.instance;
            Unit unit = null;
            if (application != null) {
              application.unbindService(serviceConnection);
              unit = Unit.INSTANCE;
            }

            return unit;
          }

          public ServiceConnectedJob(Continuation completion) {
            super(2, completion);
          }

          @Override
          public final Continuation create(Object value, Continuation completion) {
            return new ServiceConnectedJob(completion);
          }

          @Override
          public final Object invoke(Object p1, Object p2) {
            return ((ServiceConnectedJob) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
          }

        }
        BuildersKt.launch(CoroutineScopes.scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ServiceConnectedJob(null));
      }

      // The given string is removed from pendingPackages like a reply would remove its package,
      // but nothing is added to mods.
      @Override
      public void onServiceError(String componentName) {
        if (componentName != null) {
          int size;
          synchronized (ModsDataFetcher.this.lock) {
            ModsDataFetcher.this.pendingPackages.remove(componentName);
            size = ModsDataFetcher.this.pendingPackages.size();
          }
          // If this was the last outstanding entry, the listener still gets the replies gathered
          // so far; no installed count is reported on this path.
          if (size == 0) {
            ModsDataFetcher outer = ModsDataFetcher.this;
            ModsDataListener listenerToNotify = outer.listener;
            if (listenerToNotify != null) {
              listenerToNotify.onModsLoaded(outer.mods);
            }
          }
        }
      }
    };

  }

  /**
   * Starts a run unless one is in progress and returns at once; results arrive later through
   * listener.
   */
  public final void fetchAllMods() {
    synchronized (this.lock) {
      // A run counts as in progress until every pending package has replied or errored.
      if (!this.pendingPackages.isEmpty()) {
        return; // already running, do not re-trigger in parallel
      }
      this.pendingPackages.clear();
      // Drops the previous run's entries so the new map holds only replies from this run.
      this.mods.clear();
    }
    // Background job that finds the matching services, records their packages and then binds to
    // each.
    @DebugMetadata(c = "com.torsaro.updater.fetcher.ModsDataFetcher$getAllModsDataAsync$2", f = "ModsDataFetcher.kt", l = {}, m = "invokeSuspend")
    final class BindServicesJob extends SuspendLambda implements Function2<Object, Object, Object> {
      // Builds a fresh job and runs its body straight away.
      @Override
      public final Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        return new BindServicesJob(completion).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // Without an application instance nothing is queried and no listener call is made.
        Context context = WaUpdaterApp.instance;
        Unit unit = null;
        if (context != null) {
          ArrayList intentServices = new ArrayList();
          PackageManager packageManager = context.getPackageManager();
          Intent actionIntent = new Intent();
          actionIntent.setAction("com.coocoo.aidl.ICoocooCommunicate");
          // Services in any installed package that declare this action are matched.
          List serviceInfoList = packageManager.queryIntentServices(actionIntent, 0);
          if (serviceInfoList != null && !serviceInfoList.isEmpty()) {
            Iterator iterator = serviceInfoList.iterator();
            while (iterator.hasNext()) {
              ResolveInfo info = (ResolveInfo) iterator.next();
              Intent intent = new Intent(actionIntent);
              // An explicit component is set for each match, so each bind targets that exact
              // service.
              intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
              intentServices.add(intent);
              // Every package is added before the first bind, so a fast reply cannot empty the
              // list early and notify before the others are added.
              synchronized (ModsDataFetcher.this.lock) {
                ComponentName component = intent.getComponent();
                if (component != null) {
                  ModsDataFetcher.this.pendingPackages.add(component.getPackageName());
                }
              }
            }
          }

          // With no match onNoMods is called, and the binding loop below then has nothing to do.
          if (intentServices.size() == 0) {
            ModsDataListener listenerToNotify = ModsDataFetcher.this.listener;
            if (listenerToNotify != null) {
              listenerToNotify.onNoMods();
            }
          }
          Iterator intentIterator = intentServices.iterator();
          while (intentIterator.hasNext()) {
            Intent serviceIntent = (Intent) intentIterator.next();
            if (serviceIntent.getComponent() != null) {
              // Each service gets its own connector, and all of them report to the shared
              // callback.
              ServiceConnector serviceConnector = new ServiceConnector();
              serviceConnector.listener = ModsDataFetcher.this.callback;
              ServiceConnection connection = serviceConnector.connection;

              ComponentName component = serviceIntent.getComponent();
              // The connector's handler gets this package name 10000 ms after posting; it matches
              // the pendingPackages entry added above.
              String timeoutPkgName = component != null ? component.getPackageName() : null;
              // Delayed timeout message carrying the package name
              Message message = Message.obtain();
              message.obj = timeoutPkgName;
              message.what = 1001;
              serviceConnector.handler.sendMessageDelayed(message, 10000L);
              Application application = WaUpdaterApp.instance;
              if (application != null) {
                // BIND_AUTO_CREATE starts the service if it is not running.
                application.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
              }

            }
          }
          unit = Unit.INSTANCE;
        }

        return unit;
      }

      public BindServicesJob(Continuation completion) {
        super(2, completion);
      }

      @Override
      public final Continuation create(final Object value, Continuation completion) {
        return new BindServicesJob(completion);
      }
    }
    // Launched in the shared scope on the default dispatcher, so fetchAllMods returns before any
    // service is bound.
    BuildersKt.launch(CoroutineScopes.scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new BindServicesJob(null));
  }
}
