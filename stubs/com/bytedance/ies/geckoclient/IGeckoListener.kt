// Stand-in for the resource updater's progress listener.
package com.bytedance.ies.geckoclient

import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.bytedance.ies.geckoclient.model.UpdatePackage

interface IGeckoListener {
    fun onLocalInfoUpdate(localPackages: MutableList<GeckoPackage>?)
    fun onStartDownload(geckoPackage: GeckoPackage?, isPatch: Boolean)
    fun onDownloadPackageFail(id: Int, geckoPackage: GeckoPackage?, e: Exception?)
    fun onDownloadPackageSuccess(id: Int, geckoPackage: GeckoPackage?)
    fun onActivatePackageFail(id: Int, geckoPackage: GeckoPackage?, e: Exception?)
    fun onActivatePackageSuccess(id: Int, geckoPackage: GeckoPackage?)
    fun onCheckServerVersionFail(requestGeckoPackageList: MutableList<GeckoPackage>?, e: Exception?)
    fun onCheckServerVersionSuccess(requestGeckoPackageList: MutableList<GeckoPackage>?, updatePackageList: MutableList<UpdatePackage>?)
}
