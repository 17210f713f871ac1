// Stand-in for the SDK core's backend access. The payment backend is a server, not rebuilt here.
package io.mpos.network.api

interface BackendOperationService
