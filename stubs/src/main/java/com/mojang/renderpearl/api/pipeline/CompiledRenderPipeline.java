// Stand-in for the GPU API's compiled pipeline: the pipeline with the sources it was compiled from.
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline, String vertexSource, String fragmentSource) {}
