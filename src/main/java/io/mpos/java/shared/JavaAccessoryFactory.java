/*
 * Builds the communication module and payment accessory described by one set of accessory
 * parameters. The accessory family picks the branch. Mock parts are constructed directly, while
 * the Miura and Verifone accessories and their TCP or serial-port modules are loaded by class name
 * through reflection, so those libraries need to be on the classpath only when used.
 * createAccessory takes a module, such as the one createCommunicationModule returns, and both
 * methods read the same parameters given at construction. Unsupported combinations and failed
 * loads surface as IllegalArgumentException.
 */
package io.mpos.java.shared;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.logger.Log;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockDelay;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.config.DelayConfig;
import io.mpos.shared.mock.MockCommunicationModule;
import io.mpos.shared.mock.MockPaymentAccessory;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class JavaAccessoryFactory {

    public static final String TAG = "JavaAccessoryFactory";

    private final MockConfiguration mockConfiguration;
    private final MockDelay mockDelay;
    private final DelayConfig delayConfig;
    private final AccessoryParameters mAccessoryParameters;
    private Locale mLocale;

    public JavaAccessoryFactory(MockConfiguration mockConfiguration, MockDelay mockDelay, Locale defaultLocale, AccessoryParameters accessoryParameters, DelayConfig delayConfig) {
        this.mockConfiguration = mockConfiguration;
        this.mockDelay = mockDelay;
        this.delayConfig = delayConfig;
        this.mAccessoryParameters = accessoryParameters;
        // The locale is chosen once here: the parameters' own locale wins, and defaultLocale is
        // used only when that is null.
        if (mAccessoryParameters.getLocale() == null) {
            mLocale = defaultLocale;
        } else {
            mLocale = mAccessoryParameters.getLocale();
        }
    }

    public CommunicationModule createCommunicationModule() {
        CommunicationModule communicationModule = null;

        AccessoryFamily accessoryFamily = mAccessoryParameters.getAccessoryFamily();

        // These flags mark the only two families that the TCP and serial-port branches accept; any
        // other family with those connection types is rejected.
        boolean miuraMpi = accessoryFamily == AccessoryFamily.MIURA_MPI;
        boolean verifoneVipa = accessoryFamily == AccessoryFamily.VERIFONE_VIPA;

        switch (accessoryFamily) {
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot create communication module for accessory family mode UNKNOWN");
            case MOCK: {
                // The mock module ignores the connection type, which is only inspected for
                // non-mock families.
                communicationModule = new MockCommunicationModule(mockConfiguration, mAccessoryParameters, mockDelay);
                break;
            }
            default: {
                switch (mAccessoryParameters.getAccessoryConnectionType()) {
                    case UNKNOWN:
                        throw new IllegalArgumentException("Cannot create communication module for connection type UNKNOWN");
                    case TCP: {
                        if (miuraMpi || verifoneVipa) {
                            try {
                                // Loading by name lets this class compile without the TCP library;
                                // the target needs a public constructor taking
                                // AccessoryParameters, since getConstructor finds only public
                                // ones.
                                Class<?> accessoryClass = Class.forName("io.mpos.comlinks.tcp.TcpCommunicationModule");

                                Constructor accessoryConstructor = accessoryClass.getConstructor(AccessoryParameters.class);
                                communicationModule = (CommunicationModule) accessoryConstructor.newInstance(this.mAccessoryParameters);
                            } catch (Exception e) {
                                Log.e(TAG, "Can't create an TcpCommunicationModule instance. Have you added the mpos.comlinks.tcp lib to your classpath?", e);
                                throw new IllegalArgumentException("Can't create an TcpCommunicationModule instance. Have you added the mpos.comlinks.tcp lib to your classpath?");
                            }
                        } else {
                            throw new IllegalArgumentException("No implementation that allows to create accessory " + accessoryFamily + " using connection type:" + mAccessoryParameters.getAccessoryConnectionType());
                        }
                        break;
                    }
                    case SERIAL_PORT: {
                        if (miuraMpi || verifoneVipa) {
                            try {
                                // Same reflective pattern as the TCP branch, using the serial-port
                                // module class.
                                Class<?> accessoryClass = Class.forName("io.mpos.comlinks.serialport.SerialPortCommunicationModule");

                                Constructor accessoryConstructor = accessoryClass.getConstructor(AccessoryParameters.class);
                                communicationModule = (CommunicationModule) accessoryConstructor.newInstance(this.mAccessoryParameters);
                            } catch (Exception e) {
                                Log.e(TAG, "Can't create an SerialPortCommunicationModule instance. Have you added the mpos.comlinks.serialport lib to your classpath?", e);
                                throw new IllegalArgumentException("Can't create an SerialPortCommunicationModule instance. Have you added the mpos.comlinks.serialport lib to your classpath?");
                            }
                        } else {
                            throw new IllegalArgumentException("No implementation that allows to create accessory " + accessoryFamily + " using connection type:" + mAccessoryParameters.getAccessoryConnectionType());
                        }
                        break;
                    }
                    default:
                        // Reached for any other connection type on a non-mock, known family.
                        throw new IllegalArgumentException("No implementation that allows to create accessory for connection type:" + mAccessoryParameters.getAccessoryConnectionType());
                }
                break;
            }
        }

        // Every path that reaches this return has assigned a module; all others have thrown.
        return communicationModule;
    }

    /**
     * Builds the error text for accessory loading failures from the class's simple name and the
     * artifact that supplies it.
     */
    private static String getAccessoryInstantiationFailedMessage(String accessoryClassName, String artifactName) {
        return "Can't create a " + accessoryClassName + " instance. Did you add the " + artifactName + " package to your classpath?";
    }

    /**
     * Chooses the accessory class from the family in the stored parameters, not from the passed
     * module, so pairing a module with the matching family is up to the caller. A family without a
     * case here leaves accessory null, and null is returned.
     */
    public Accessory createAccessory(CommunicationModule communicationModule) {
        Accessory accessory = null;

        switch (mAccessoryParameters.getAccessoryFamily()) {
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot create accessory for type UNKNOWN");
            case MOCK:
                // The mock accessory also receives the mock configuration and both delay settings,
                // and gets the same locale and idle-screen setup as the Miura branch.
                AbstractPaymentAccessory mockAccessory = new MockPaymentAccessory(mockConfiguration, communicationModule, this.mockDelay, this.delayConfig);
                mockAccessory.setLocale(mLocale);
                mockAccessory.setIdleScreenText(mAccessoryParameters.getIdleText(), mAccessoryParameters.isKeepAlive());

                accessory = mockAccessory;
                break;
            case MIURA_MPI:
                try {
                    // The Miura class needs a public constructor taking CommunicationModule; the
                    // result is cast to AbstractPaymentAccessory, the type on which the
                    // two-argument setIdleScreenText with the keep-alive flag is called here.
                    Constructor accessoryConstructor = Class.forName("io.mpos.accessories.miura.MiuraPaymentAccessory").getConstructor(CommunicationModule.class);
                    AbstractPaymentAccessory paymentAccessory = (AbstractPaymentAccessory) accessoryConstructor.newInstance(communicationModule);
                    paymentAccessory.setLocale(mLocale);
                    paymentAccessory.setIdleScreenText(mAccessoryParameters.getIdleText(), mAccessoryParameters.isKeepAlive());

                    accessory = paymentAccessory;
                } catch (Exception e) {
                    String deviceInstantiateErrorMessage = getAccessoryInstantiationFailedMessage("MiuraPaymentAccessory", "mpos.java.accessories.miura");
                    Log.e(TAG, deviceInstantiateErrorMessage, e);
                    throw new IllegalArgumentException(deviceInstantiateErrorMessage);
                }
                break;
            case VERIFONE_VIPA: {
                try {
                    Constructor accessoryConstructor = Class.forName("io.mpos.accessories.vipa.VipaPaymentAccessory").getConstructor(CommunicationModule.class);
                    // The Verifone accessory is handled through the Accessory interface and
                    // receives only the idle text, without the keep-alive flag.
                    accessory = (Accessory) accessoryConstructor.newInstance(communicationModule);
                    accessory.setLocale(mLocale);
                    accessory.setIdleScreenText(mAccessoryParameters.getIdleText());
                } catch (Exception e) {
                    String deviceInstantiateErrorMessage = getAccessoryInstantiationFailedMessage("VipaPaymentAccessory", "mpos.java.accessories.vipa");
                    Log.e(TAG, deviceInstantiateErrorMessage, e);
                    // Unlike the other failure paths in this class, this one keeps the original
                    // exception as the cause.
                    throw new IllegalArgumentException(deviceInstantiateErrorMessage, e);
                }
                break;
            }
        }
        return accessory;
    }
}
