// Stand-in for the game SDK's UserInfo, which hosts this plug-in and is not in this repository:
// the type alone, as the plug-in calls none of its members.
package com.ky.gamesdk

class UserInfo
