// Stand-in for the game SDK's event statistics type; the plug-in only passes it on to the host.
package com.ky.gamesdk.internal.stats

class EventStats
