package unnamed;

/** A sphere mesh. */
public final class SphereMesh {

  /** The mesh for drawing the scene. */
  public final MeshList mesh;
  /** The second mesh; the same instance as {@link #mesh} when created from a single mesh. */
  public final MeshList outlineMesh;
  /** The mode given at creation. */
  public final int mode;

  /**
   * True only when both meshes are the same instance.
   */
  public final boolean singleMesh;

  /**
   * Creates a mesh for a part of a sphere, made of one triangle strip per latitude band.
   *
   * @param radius The radius of the sphere.
   * @param latitudes The number of latitude steps / rows the mesh will have.
   * @param longitudes The number of longitude steps / columns the mesh will have.
   * @param verticalFovDegrees The vertical field of view, greater than 0 and at most 180.
   * @param horizontalFovDegrees The horizontal field of view, greater than 0 and at most 360.
   * @param mode The mode.
   */
  public static SphereMesh createSphere(
      float radius,
      int latitudes,
      int longitudes,
      float verticalFovDegrees,
      float horizontalFovDegrees,
      int mode) {

    Assertions.checkArgument(radius > 0);
    Assertions.checkArgument(latitudes >= 1);
    Assertions.checkArgument(longitudes >= 1);
    Assertions.checkArgument(verticalFovDegrees > 0 && verticalFovDegrees <= 180);
    Assertions.checkArgument(horizontalFovDegrees > 0 && horizontalFovDegrees <= 360);

    float verticalFovRads = (float) Math.toRadians(verticalFovDegrees);
    float horizontalFovRads = (float) Math.toRadians(horizontalFovDegrees);
    // The default sphere gives 180 / 36 = 5 degrees per latitude band and 360 / 72 = 5 degrees per
    // longitude step.
    float latitudeSpanRads = verticalFovRads / latitudes;
    float longitudeSpanRads = horizontalFovRads / longitudes;

    // Every band has two vertices per longitude edge plus two degenerate vertices.
    int vertexCount = ((longitudes + 1) * 2 + 2) * latitudes;
    // With 36 latitudes and 72 longitudes: ((72 + 1) * 2 + 2) * 36 = 5328 vertices, so 15984
    // position floats and 10656 texture floats.
    float[] vertexData = new float[vertexCount * 3];
    float[] textureData = new float[vertexCount * 2];
    int vertexIndex = 0;
    int textureIndex = 0;
    for (int tesselateY = 0; tesselateY < latitudes; tesselateY++) {
      // Latitude runs from -verticalFov/2 to +verticalFov/2, so the band rows are centred on the
      // equator.
      float theta1 = tesselateY * latitudeSpanRads - verticalFovRads / 2f;
      float theta2 = (tesselateY + 1) * latitudeSpanRads - verticalFovRads / 2f;

      for (int tesselateX = 0; tesselateX <= longitudes; tesselateX++) {
        for (int i = 0; i < 2; ++i) {
          float theta = i == 0 ? theta1 : theta2;
          float phi = tesselateX * longitudeSpanRads;
          // The offset centres the horizontal span on angle PI, where sin is 0 and cos is -1. This
          // puts the middle of the span on negative z.
          double angle = phi + (float) Math.PI - horizontalFovRads / 2f;

          vertexData[vertexIndex++] = -(float) (radius * Math.sin(angle) * Math.cos(theta));
          vertexData[vertexIndex++] = (float) (radius * Math.sin(theta));
          vertexData[vertexIndex++] = (float) (radius * Math.cos(angle) * Math.cos(theta));

          // u runs 0..1 across the longitudes and v runs 0..1 across the latitudes.
          textureData[textureIndex++] = phi / horizontalFovRads;
          textureData[textureIndex++] = (tesselateY + i) * latitudeSpanRads / verticalFovRads;

          // Two degenerate vertices to duplicate the start and end points. This produces a discrete
          // seam in the mesh, but ensures that the whole texture is mapped.
          if (tesselateX == 0 && i == 0 || tesselateX == longitudes && i == 1) {
            // This copies the vertex just written, so it must come after that vertex's three
            // position and two texture values.
            System.arraycopy(vertexData, vertexIndex - 3, vertexData, vertexIndex, 3);
            vertexIndex += 3;
            System.arraycopy(textureData, textureIndex - 2, textureData, textureIndex, 2);
            textureIndex += 2;
          }
        }
      }
    }

    // Generate a single mesh.
    SubMesh subMesh = new SubMesh(0, vertexData, textureData, 1);
    return new SphereMesh(new MeshList(subMesh), mode);
  }

  /**
   * Covers the full sphere in 5-degree steps.
   */
  public static SphereMesh createDefaultSphere(
          int mode) {
    return createSphere(
        /* radius= */ 50,
        /* latitudes= */ 180 / 5,
        /* longitudes= */ 360 / 5,
        /* verticalFovDegrees= */ 180,
        /* horizontalFovDegrees= */ 360,
        mode);
  }

  /**
   * Creates a new instance which uses the same mesh twice.
   *
   * @param mesh The mesh for drawing the scene.
   * @param mode The mode.
   */
  public SphereMesh(MeshList mesh, int mode) {
    // Passing the same instance twice makes singleMesh true.
    this(mesh, mesh, mode);
  }

  /**
   * Creates a new instance.
   *
   * @param mesh The mesh for drawing the scene.
   * @param outlineMesh The second mesh.
   * @param mode The mode.
   */
  public SphereMesh(MeshList mesh, MeshList outlineMesh, int mode) {
    this.mesh = mesh;
    this.outlineMesh = outlineMesh;
    this.mode = mode;
    singleMesh = mesh == outlineMesh;
  }

  /** Holds a list of sub meshes. */
  public static final class MeshList {

    private final SubMesh[] subMeshes;

    public MeshList(SubMesh... subMeshes) {
      // The given array is stored as it is, so later changes by the caller show through.
      this.subMeshes = subMeshes;
    }

    public SubMesh getSubMesh(int index) {
      return subMeshes[index];
    }

    public int getSubMeshCount() {
      return subMeshes.length;
    }
  }

  /** Holds a sub mesh. */
  public static final class SubMesh {

    public final int vertexType;
    /** The mesh's vertices, three values each. */
    public final float[] vertices;
    /** The mesh's texture coordinates, two values each. */
    public final float[] textureCoords;
    /** The mode used to draw the mesh. */
    public final int primitiveType;

    public SubMesh(
        int vertexType, float[] vertices, float[] textureCoords, int primitiveType) {
      this.vertexType = vertexType;
      // Checks for 3 position floats per 2 texture floats, i.e. the same vertex count. Multiplying
      // in long avoids int overflow; for example 15984 * 2 == 10656 * 3.
      Assertions.checkArgument(vertices.length * 2L == textureCoords.length * 3L);
      this.vertices = vertices;
      this.textureCoords = textureCoords;
      this.primitiveType = primitiveType;
    }

    public int getVertexCount() {
      return vertices.length / 3;
    }
  }
}
