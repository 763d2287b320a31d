package uts.sdk.modules.yifuQqmaplocation

import android.os.Looper
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import io.dcloud.uts.UTSAndroid

open class LocationOptions(
	open var success: (res: LocationResponse) -> Unit
)

open class LocationResponse(
	open var name: String,
	open var address: String,
	open var latitude: Double,
	open var longitude: Double
)

/**
 * The plug-in's start: asks for one fresh location and hands it to options.success on the main
 * looper.
 */
fun getLocation(options: LocationOptions) {
	TencentLocationManager.getInstance(UTSAndroid.getAppContext()).requestSingleFreshLocation(
		TencentLocationRequest.create(),
		SingleLocationListener(LocationOptionsWapper(options)),
		Looper.getMainLooper()
	)
}
