// Stand-in for the SDK core's link to a terminal. Devices are not rebuilt here.
package io.mpos.shared.communicationmodules

interface CommunicationModule
