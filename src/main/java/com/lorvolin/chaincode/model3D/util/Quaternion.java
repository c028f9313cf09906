/*
 * Unit quaternion for rotations, converting to and from 4×4 row-major rotation matrices and
 * blending two rotations. The constructor normalizes, so every instance, including those from
 * fromMatrix and interpolate, stays unit length. The one exception is an all-zero input, whose
 * division by zero yields NaN components.
 */
package com.lorvolin.chaincode.model3D.util;

public class Quaternion {

    private float x, y, z, w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.normalize();
    }

    /**
     * Reads the upper 3×3 block in the same layout toRotationMatrix writes. It picks the formula
     * by whichever of the trace and the diagonal entries is largest, which keeps root well above
     * zero. The identity matrix gives trace 3, root 4, qw 1 and x, y, z 0.
     */
    public static Quaternion fromMatrix(float[] matrix) {
        float qw;
        float qx;
        float qy;
        float qz;
        float trace = matrix[0] + matrix[5] + matrix[10];
        float root;
        if (trace > 0) {
            root = (float) Math.sqrt(trace + 1.0f) * 2f;
            qw = 0.25f * root;
            qx = (matrix[9] - matrix[6]) / root;
            qy = (matrix[2] - matrix[8]) / root;
            qz = (matrix[4] - matrix[1]) / root;
        } else if (matrix[0] > matrix[5] && matrix[0] > matrix[10]) {
            root = (float) Math.sqrt(1.0f + matrix[0] - matrix[5] - matrix[10]) * 2f;
            qw = (matrix[9] - matrix[6]) / root;
            qx = 0.25f * root;
            qy = (matrix[1] + matrix[4]) / root;
            qz = (matrix[2] + matrix[8]) / root;
        } else if (matrix[5] > matrix[10]) {
            root = (float) Math.sqrt(1.0f + matrix[5] - matrix[0] - matrix[10]) * 2f;
            qw = (matrix[2] - matrix[8]) / root;
            qx = (matrix[1] + matrix[4]) / root;
            qy = 0.25f * root;
            qz = (matrix[6] + matrix[9]) / root;
        } else {
            root = (float) Math.sqrt(1.0f + matrix[10] - matrix[0] - matrix[5]) * 2f;
            qw = (matrix[4] - matrix[1]) / root;
            qx = (matrix[2] + matrix[8]) / root;
            qy = (matrix[6] + matrix[9]) / root;
            qz = 0.25f * root;
        }
        return new Quaternion(qx, qy, qz, qw);
    }


    /**
     * Blends the components linearly and then normalizes. When the dot product is negative, v1 is
     * negated so the blend takes the shorter arc, since q and −q are the same rotation. A bias of
     * 0 gives v0, and a bias of 1 gives v1 or −v1.
     */
    public static Quaternion interpolate(Quaternion v0, Quaternion v1, float bias) {

        Quaternion result = new Quaternion(0, 0, 0, 1);

        float angle = v0.w * v1.w + v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;

        if (angle < 0.0f) {
            result.w = v0.w * (1 - bias) + (-v1.w) * bias;
            result.x = v0.x * (1 - bias) + (-v1.x) * bias;
            result.y = v0.y * (1 - bias) + (-v1.y) * bias;
            result.z = v0.z * (1 - bias) + (-v1.z) * bias;
        } else {
            result.w = v0.w * (1 - bias) + v1.w * bias;
            result.x = v0.x * (1 - bias) + v1.x * bias;
            result.y = v0.y * (1 - bias) + v1.y * bias;
            result.z = v0.z * (1 - bias) + v1.z * bias;
        }

        result.normalize();

        return result;
    }

    /**
     * Divides by the 4D length; a zero quaternion leaves all four components as NaN.
     */
    public void normalize() {
        float norm = (float) Math.sqrt(w * w + x * x + y * y + z * z);

        w = w / norm;
        x = x / norm;
        y = y / norm;
        z = z / norm;
    }

    /**
     * Row-major layout: index 1 holds 2(xy − zw) and index 4 holds 2(xy + zw), the pair fromMatrix
     * subtracts to recover z. The fourth row and column carry no translation, only the 1 at index
     * 15.
     */
    public float[] toRotationMatrix() {
        float[] matrix = new float[16];
        float xw, yw, zw, xx, yy, yz, xy, xz, zz;

        xy = x * y;
        xz = x * z;
        xw = x * w;
        
        yz = y * z;
        yw = y * w;
        zw = z * w;
        
        xx = x * x;
        yy = y * y;
        zz = z * z;

        matrix[0] = 1 - 2 * (yy + zz);
        matrix[1] = 2 * (xy - zw);
        matrix[2] = 2 * (xz + yw);
        matrix[3] = 0;
        
        matrix[4] = 2 * (xy + zw);
        matrix[5] = 1 - 2 * (xx + zz);
        matrix[6] = 2 * (yz - xw);
        matrix[7] = 0;
        
        matrix[8] = 2 * (xz - yw);
        matrix[9] = 2 * (yz + xw);
        matrix[10] = 1 - 2 * (xx + yy);
        matrix[11] = 0;
        
        matrix[12] = 0;
        matrix[13] = 0;
        matrix[14] = 0;
        matrix[15] = 1;

        return matrix;
    }
}
