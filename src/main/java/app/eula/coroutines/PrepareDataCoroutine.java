/*
 * Coroutine body that assembles the version list from the activity's DataStore. It drops a
 * com.whatsapp entry whose signature check fails, hands the list to the presenter and then copies
 * it into the view model. invoke builds a fresh instance through create and runs invokeSuspend at
 * once. invokeSuspend has no suspension points, and its result is the Boolean returned by addAll.
 */
package app.eula.coroutines;

import com.torsaro.updater.view.MainActivity;
import com.torsaro.updater.view_model.WaVersionInfo;

import app.data.mods.DataStore;
import app.update.download.PackageUtils;
import app.updater.model.AppVersionInfo;
import app.updater.model.PlainAppVersionInfo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds MainActivity's list: com.whatsapp entries first, then the sorted mods, and stores it in
 * the view model's versionInfos.
 */
@DebugMetadata(c = "com.torsaro.updater.view.MainActivity$prepareData$2", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class PrepareDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;


    public PrepareDataCoroutine(MainActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    public final Continuation create(Object value, Continuation completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return new PrepareDataCoroutine(this.activity, completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((PrepareDataCoroutine) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object $result) {
        // Throws at once if the result passed in carries a failure.
        ResultKt.throwOnFailure($result);
        ArrayList mutList = new ArrayList();

        DataStore fetchController = this.activity.fetchController;
        if (fetchController != null) {
            Map<String, AppVersionInfo> waData = fetchController.waData;
            // Only the map values are used and the keys play no part. Matching entries are added
            // in the map's iteration order.
            if (waData != null && !waData.isEmpty()) {
                for (Map.Entry<String, AppVersionInfo> entry : waData.entrySet()) {
                    if (Intrinsics.areEqual(entry.getValue().getPkgName(), "com.whatsapp")) {
                        mutList.add(entry.getValue());
                    }
                }
            }
        }

        if (fetchController != null) {
            Map<String, AppVersionInfo> modsData = fetchController.modsData;
            if (modsData != null && !modsData.isEmpty()) {
                ArrayList mods = new ArrayList();
                for (Map.Entry<String, AppVersionInfo> entry : modsData.entrySet()) {
                    mods.add(entry.getValue());
                }
                // A single mod is left as it is. Larger lists are sorted with
                // ModVersionComparator, which uses AppVersionInfo's own ordering, and are then
                // appended after the com.whatsapp entries.
                if (mods.size() > 1) {
                    ModVersionComparator comparator = new ModVersionComparator<>();
                    Intrinsics.checkNotNullParameter(mods, "$this$sortWith");
                    Intrinsics.checkNotNullParameter(comparator, "comparator");
                    if (mods.size() > 1) {
                        Collections.sort(mods, comparator);
                    }
                }
                mutList.addAll(mods);
            }
        }

        // An empty list gets a single PlainAppVersionInfo entry before the signature filter runs.
        if (mutList.isEmpty()) {
            mutList.add(new PlainAppVersionInfo());
        }
        MainActivity context = this.activity;
        // The signature filter only runs while a presenter exists. It stops at the first
        // com.whatsapp entry whose check fails, so at most one item is queued. removeAll then
        // drops every element equal to that item.
        if (context.presenter != null) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mutList, "ourMods");
            ArrayList toRemoveSet = new ArrayList();
            Iterator iterator = mutList.iterator();
            while (iterator.hasNext()) {
                WaVersionInfo info = (AppVersionInfo) iterator.next();
                if (Intrinsics.areEqual(info.getPkgName(), "com.whatsapp") && !PackageUtils.INSTANCE.isWhatsAppSignatureValid(context)) {
                    toRemoveSet.add(info);
                    break;
                }
            }
            mutList.removeAll(toRemoveSet);
        }
        // The presenter receives the list before versionInfos is updated.
        MainActivityPresenter presenter = this.activity.presenter;
        if (presenter != null) {
            presenter.addOtherMods(mutList);
        }
        Boolean added;
        // Clear and refill under the list's own lock, so code synchronising on versionInfos never sees
        // it half filled.
        synchronized (this.activity.getViewModel().versionInfos) {
            this.activity.getViewModel().versionInfos.clear();
            added = this.activity.getViewModel().versionInfos.addAll(mutList);
        }
        // Returns whether addAll changed versionInfos, boxed as the coroutine's result.
        return added;
    }
}
