// Flash detection for the tracer page: PluginDetect.isMinVersion(name, version) answers 0 or more when the
// browser has a plug-in of that name (at least that major version), -1 when it has none.
var PluginDetect = {
	isMinVersion : function(name, version) {
		var plugins = navigator.plugins || [];
		for (var i = 0; i < plugins.length; i++) {
			var desc = plugins[i].name + ' ' + plugins[i].description;
			if (desc.indexOf(name) >= 0) {
				var found = desc.match(/(\d+)/);
				return (found && parseInt(found[1], 10) < parseInt(version, 10)) ? -1 : 0;
			}
		}
		return -1;
	}
};
