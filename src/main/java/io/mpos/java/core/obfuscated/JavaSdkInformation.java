/*
 * Reports the SDK version name, numeric version code and build string straight from the
 * BuildInformation constants, with no formatting or lookup.
 */
package io.mpos.java.core.obfuscated;

import io.mpos.BuildInformation;
import io.mpos.platform.SdkInformation;

public class JavaSdkInformation implements SdkInformation {

    @Override
    public String getVersion() {
        return BuildInformation.VERSION_NUMBER;
    }

    @Override
    public int getVersionNumber() {
        return BuildInformation.VERSION_CODE;
    }

    @Override
    public String getBuild() {
        return BuildInformation.BUILD;
    }
}
