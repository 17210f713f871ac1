// Stand-in for the SDK's auth package. Signing in is a service that is not rebuilt here.
package com.visa.auth

interface SDKAuthProvider
