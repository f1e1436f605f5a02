/*
 * Builds a daily ping record and logs it through the clearcut adapter when metrics type 198
 * arrives. The record holds the device name, package, whether the daily-ping setting is on,
 * whether this IME is the default, and the active experiments. onAttached fills the whole record.
 * processDailyPingTask refreshes only the setting flag and the experiments before each send, so
 * the other fields keep their values from attach time. processMetrics and canProcessMetrics both
 * defer to a MetricsEventRouter built over this instance, and the annotation binds
 * processDailyPingTask to type 198.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.IMetricsProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.IMetricsTimer;
import com.google.android.apps.inputmethod.libs.metrics.IClearcutAdapter;
import com.google.android.apps.inputmethod.libs.metrics.MetricsTypeBind;

/**
 * A metrics processor to log events of daily ping.
 */
public final class DailyPingProcessor implements IMetricsProcessor {
    /**
     * Preference id for the daily-ping opt-in; it is read with a default of false, so an unset
     * preference reports the setting as off.
     */
    private static int settingId = R.id.accept_daily_data_ping;
    private Context context;
    private IClearcutAdapter clearcutAdapter;
    private MetricsEventRouter metricsDispatcher;
    private PreferenceStore settings;
    private PingData pingData;
    private DeviceInfo deviceInfo;

    DailyPingProcessor(Context context, IClearcutAdapter adapter) {
        // The package-visible constructor uses the shared PreferenceStore and a new DeviceInfo for
        // this context.
        this(context, adapter, PreferenceStore.getInstance(context), new DeviceInfo(context));
    }

    private DailyPingProcessor(Context context, IClearcutAdapter adapter, PreferenceStore settings, DeviceInfo deviceInfo) {
        this.context = context;
        this.clearcutAdapter = adapter;
        this.metricsDispatcher = new MetricsEventRouter(this);
        this.settings = settings;
        this.deviceInfo = deviceInfo;
        // One PingData is mutated in place and reused for every send, so the fields set on attach
        // persist between pings.
        this.pingData = new PingData();
    }

    @Override
    public final void processMetrics(int metricsType, Object... args) {
        this.metricsDispatcher.dispatch(metricsType, args);
    }

    @Override
    public final void onAttached() {
        int packageId = MetricNames.getPackageId(this.context.getPackageName());
        // Seeds the record with the numeric package id; the two remaining arguments are passed as
        // null.
        MetricNames.fillPingData(this.pingData, packageId, null, null);
        this.pingData.deviceName = ImeUtils.getDeviceName(this.context);
        this.pingData.packageName = this.context.getPackageName();
        this.pingData.settingEnabled = this.settings.getBoolean(settingId, false);
        this.pingData.isDefaultIme = ImeUtils.isDefaultIme(this.context);
        this.pingData.experiments = ExperimentList.of(this.deviceInfo.getExperiments());
    }

    @Override
    public final void onDetached() {
        // Flushes the adapter on detach so pings already queued through logEventAsync are pushed
        // out.
        this.clearcutAdapter.flush();
    }

    @Override
    public final IMetricsTimer getTimer(int metricsType) {
        // No timers are provided; every metrics type gets null.
        return null;
    }

    @Override
    public final boolean canProcessMetrics(int metricsType) {
        return this.metricsDispatcher.canDispatch(metricsType);
    }

    @MetricsTypeBind(
            metricsType = 198
    )
    public final void processDailyPingTask() {
        this.pingData.settingEnabled = this.settings.getBoolean(R.id.accept_daily_data_ping, false);
        this.pingData.experiments = ExperimentList.of(this.deviceInfo.getExperiments());
        // The record is converted to a proto at send time, so each ping reflects the fields as
        // they stand after the refresh above.
        this.clearcutAdapter.logEventAsync(ProtoUtils.toProto(this.pingData), 16);
    }
}
