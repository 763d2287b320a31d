package uts.sdk.modules.yifuQqmaplocation

import com.tencent.map.geolocation.TencentLocation

open class LocationOptionsWapper {


	open var hostOption: LocationOptions

	constructor(option: LocationOptions){
		hostOption = option
	}
	open fun onLocationChanged(
		location: TencentLocation,
		_error: Int,
		_reason: String
	){
		
		// Calls success only for a fix without error, passing on only the name, address, latitude
		// and longitude.
		if (_error != 0) {
			return
		}
		hostOption.success.invoke(
			LocationResponse(
			location.name,
			location.address,
			location.latitude,
			location.longitude
		));
	}

	
	open fun onStatusUpdate(
		
		_name : String,
		
		_status: Int,
		
		_desc: String
		
	){

	}
	
}
