// Stand-in for the GPU API's index sizes.
package com.mojang.renderpearl.api.pipeline;

public enum IndexType { SHORT, INT }
