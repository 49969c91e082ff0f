// Stand-in for the game SDK's floater type; the plug-in only passes it on to the host.
package com.ky.gamesdk.internal.floater

interface Floater
