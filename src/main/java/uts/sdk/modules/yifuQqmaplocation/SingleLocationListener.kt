/*
 * Forwards each location change and status update from the Tencent location SDK, unchanged, to a
 * LocationOptionsWapper, which decides what reaches the caller.
 */
package uts.sdk.modules.yifuQqmaplocation

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener

open class SingleLocationListener : TencentLocationListener {
	 open var hostOptionWraper :LocationOptionsWapper

	 constructor(option: LocationOptionsWapper):super(){
		hostOptionWraper = option
	}
	override fun onLocationChanged(location :TencentLocation,error: Int,reason: String){
		// Nonzero error codes pass through here; the wrapper drops those fixes.
		hostOptionWraper.onLocationChanged(location,error,reason)
	}

	override fun onStatusUpdate(
		name : String,
		status : Int,
		desc : String
	){
		hostOptionWraper.onStatusUpdate(name,status,desc)
	}
}
