// Stand-in for the GPU API's shader stages.
package com.mojang.renderpearl.api.pipeline;

public enum ShaderType { VERTEX, FRAGMENT }
