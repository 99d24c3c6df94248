package com.pellania.addtexttophoto;

import base.PointListParser;

public final class MyAppGlideModule extends PointListParser {
}
