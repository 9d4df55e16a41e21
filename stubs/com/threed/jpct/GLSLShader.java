package com.threed.jpct;

// Stands in for the jPCT-AE engine's GLSLShader (no shaders are compiled).
public class GLSLShader {
}
